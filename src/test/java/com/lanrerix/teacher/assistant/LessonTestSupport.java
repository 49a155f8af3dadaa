/*
 * Helpers for lesson tests. api posts JSON to the server and parses the reply, detail unwraps a
 * course's data object from that reply, and download fetches a URL's bytes. record drives the
 * recording popup from long press to save or close. item reads a laid-out list row, picked builds
 * the media object a picture picker returns, and file writes a small text file to the app's cache
 * directory.
 */
package com.lanrerix.teacher.assistant;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrerix.common.BaseApp;
import com.lanrerix.teacher.assistant.ui.widget.RecordVoiceBottomPopup;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Calls at the stand-in server for checking what the screens saved, small local files, a recording. */
public abstract class LessonTestSupport extends AppTestSupport {

    public static JsonObject api(String path, String json) throws Exception {
        // The reply body must be a JSON object; any other JSON makes getAsJsonObject throw.
        return JsonParser.parseString(post(path, json)).getAsJsonObject();
    }

    public static byte[] download(String url) throws Exception {
        // try-with-resources closes the response; any status other than 200 yields null instead of
        // the body.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return response.code() == 200 ? response.body().bytes() : null;
        }
    }

    public static JsonObject detail(long courseId) throws Exception {
        // The id is spliced in as a bare number, so 42 gives {"courseScheduleId":42}; the reply's
        // data member is returned, or null when the reply has none.
        return api("courseSchedule/courseScheduleService/getDetail", "{\"courseScheduleId\":" + courseId + "}").getAsJsonObject("data");
    }

    /** Long-presses the screen's 录音 view, holds the record button past a second (or not), then saves or closes. */
    public static String record(Activity screen, int startId, boolean hold, Boolean save) throws Exception {
        Thread.sleep(600);
        screen.findViewById(startId).performLongClick();
        // The idle after the long press lets the popup dialog show, so getLatestDialog returns it.
        idle(400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The popup is the first child of the dialog's content view; its getFilePath is the path
        // that record returns.
        RecordVoiceBottomPopup popup = (RecordVoiceBottomPopup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        View button = dialog.findViewById(R.id.ib_record);
        TextView time = dialog.findViewById(R.id.tv_titleOrTimes);
        // Pressing down on the record button starts the recording; the ACTION_UP below ends it.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        if (hold) {
            // With hold, the wait lasts until the timer text starts with 00:0, and then bytes are
            // written to the recording's path, so a non-empty file exists there when the button is
            // released.
            waitUntil(() -> time.getText().toString().startsWith("00:0"));
            Files.write(new File(popup.getFilePath()).toPath(), "voice-note".getBytes("UTF-8"));
        }
        // The path is taken before ACTION_UP and is returned whether or not the recording is then
        // saved.
        String path = popup.getFilePath();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // A null save leaves the dialog as it is after release; true taps save and false taps
        // cancel, each followed by an idle so the result settles.
        if (save != null) {
            dialog.findViewById(save ? R.id.tv_save : R.id.tv_cancel).performClick();
            idle(500);
        }
        return path;
    }

    /** The laid-out item of the list at this adapter position. */
    public static View item(RecyclerView list, int position) {
        idle(100);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
        // reading itemView then throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A picture as the picker hands it back, compressed into the same file. */
    public static LocalMedia picked(File file) {
        // The compressed path equals the original, so whichever path the screen reads points at
        // the same file.
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setCompressed(true);
        media.setCompressPath(file.getPath());
        return media;
    }

    public static File file(String name, String text) throws Exception {
        // Written as UTF-8 under the app's cache directory, replacing any earlier file of the same
        // name.
        File file = new File(BaseApp.mAppContext.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }
}
