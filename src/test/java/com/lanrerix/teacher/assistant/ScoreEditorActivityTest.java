/*
 * Tests that the score editor saves a new score for course 5041. It first checks that submit asks
 * for a name and then for at least one picture. It then feeds two pictures through the selector's
 * static result listener, deletes the second with a long press, and previews what is left. Finally
 * it submits and reads the course detail from the server to confirm the saved name, the single
 * image URL and the uploaded bytes.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanrerix.teacher.assistant.ui.activitys.ScoreEditorActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScoreEditorActivityTest extends LessonTestSupport {

    /**
     * Set by the test method and read by row and submit, so both helpers need the activity built
     * first.
     */
    private ScoreEditorActivity editor;

    private View row(int position) {
        return item(editor.findViewById(R.id.rv_trackList), position);
    }

    private void submit() throws InterruptedException {
        // Thread.sleep waits a second of wall-clock time, not looper time, before each submit
        // click.
        Thread.sleep(1000);
        editor.findViewById(R.id.tv_sumbit).performClick();
    }

    @Test
    public void aNewScoreUploadsItsPicturesAndIsSaved() throws Exception {
        loggedIn(PHONE, PASSWORD);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScoreEditorActivity.class)
                .putExtra("title", "乐谱上传").putExtra("courseScheduleId", 5041L)
                .putStringArrayListExtra("data", new ArrayList<>());
        editor = Robolectric.buildActivity(ScoreEditorActivity.class, start).setup().get();
        submit();
        assertEquals("请输入曲谱名称", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_trackTitle)).setText("新练习曲");
        submit();
        assertEquals("请选择至少一张曲谱", ShadowToast.getTextOfLatestToast());

        ((android.view.ViewGroup) row(0)).getChildAt(0).performClick();
        assertEquals(PictureSelectorActivity.class.getName(), waitForStarted(editor).getComponent().getClassName());
        File page = file("page1.jpg", "page-one");
        // Calling the static listener directly delivers the two files as if the selector had
        // returned them, filling rows 0 and 1.
        PictureSelectionConfig.listener.onResult(Arrays.asList(picked(page), picked(file("page2.jpg", "page-two"))));
        assertTrue("a long press is consumed, so lifting the finger is no tap", row(1).performLongClick());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_delete).getVisibility());
        // Deleting row 1 leaves only page1.jpg, so the preview lists that one path and the saved
        // score has one image.
        row(1).findViewById(R.id.iv_delete).performClick();
        row(0).performClick();
        Intent preview = waitForStarted(editor);
        assertEquals(Arrays.asList(page.getPath()), preview.getStringArrayListExtra("data"));
        assertEquals("新练习曲", preview.getStringExtra("title"));

        submit();
        waitUntil(editor::isFinishing);
        JsonObject saved = detail(5041).getAsJsonArray("userPerms").get(0).getAsJsonObject();
        assertEquals("新练习曲", saved.get("opermName").getAsString());
        assertEquals(1, saved.getAsJsonArray("permImageUrls").size());
        String url = saved.getAsJsonArray("permImageUrls").get(0).getAsString();
        // The stored URL path includes the course id, 5041, in its file-name prefix.
        assertTrue(url, url.contains("/IMAGES/ASSISTANT/ANDROID/USERPERMS/C5041_O0_"));
        // The downloaded bytes equal page1.jpg's content, so the kept picture, not the deleted
        // one, is the one that was uploaded.
        assertArrayEquals("page-one".getBytes("UTF-8"), download(url));
    }
}
