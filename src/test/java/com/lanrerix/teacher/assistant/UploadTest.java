/*
 * Uploads two files through the OSS helper built by ServiceFactory, one present and one missing,
 * and reads the outcome from the callback's event log. The log must show them handled one after
 * the other: the present file reaches full progress and a URL under the server's base, and only
 * then does the missing one fail with FileNotExist.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanrerix.common.v1.upload.alibabaoss.AliOssHelper;
import com.lanrerix.common.v1.upload.alibabaoss.BaseVODUploadCallback;
import com.lanrerix.common.v1.upload.alibabaoss.common.UploadStateType;
import com.lanrerix.common.v1.upload.alibabaoss.model.UploadFileInfo;
import com.lanrerix.teacher.assistant.network.ServiceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UploadTest extends LessonTestSupport {

    @Test
    public void filesAreUploadedInTurnWithProgressSuccessAndFailure() throws Exception {
        loggedIn(PHONE, PASSWORD);
        List<String> events = new ArrayList<>();
        // A one-element array lets the callback reach the helper that is created from it.
        AliOssHelper[] helper = new AliOssHelper[1];
        helper[0] = ServiceFactory.createAliOssHelper(new BaseVODUploadCallback() {
            @Override
            public void onUploadProgress(UploadFileInfo info, long uploaded, long total) {
                // Only the final progress call is logged; for the 11-byte file that gives
                // "progress 11".
                if (uploaded == total) events.add("progress " + total);
            }

            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                events.add("ok " + helper[0].getUrl(info.getObject()));
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                events.add("failed " + code + " " + info.getStatus());
            }
        });
        File voice = file("voice.mp3", "voice-bytes");
        helper[0].add(voice.getPath(), "audio/test/voice.mp3");
        helper[0].add(new File(voice.getParent(), "gone.mp3").getPath(), "audio/test/gone.mp3");
        helper[0].start();
        waitUntil(() -> events.stream().anyMatch(e -> e.startsWith("failed")));
        assertEquals("progress 11", events.get(0));
        // Drops the "ok " prefix to leave the URL, which is the base URL plus the object key given
        // to add().
        String url = events.get(1).substring(3);
        assertEquals(server.baseUrl() + "/audio/test/voice.mp3", url);
        assertArrayEquals("voice-bytes".getBytes("UTF-8"), download(url));
        assertEquals("failed FileNotExist FAIlURE", events.get(2));
        // The first file keeps its success status after the second one fails.
        assertEquals(UploadStateType.SUCCESS, helper[0].listFiles().get(0).getStatus());
    }
}
