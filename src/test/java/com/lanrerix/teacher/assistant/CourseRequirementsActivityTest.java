package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleDetailBean;
import com.lanrerix.teacher.assistant.ui.activitys.CourseRequirementsActivity;
import com.lanrerix.teacher.assistant.ui.widget.RecordVoiceBottomPopup;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseRequirementsActivityTest extends LessonTestSupport {

    private CourseRequirementsActivity screen;

    private static void press(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Long-presses 录音, holds the record button past a second (or not), then saves or closes. */
    private String record(boolean hold, Boolean save) throws Exception {
        Thread.sleep(600);
        screen.findViewById(R.id.tv_start).performLongClick();
        idle(400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecordVoiceBottomPopup popup = (RecordVoiceBottomPopup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        View button = dialog.findViewById(R.id.ib_record);
        TextView time = dialog.findViewById(R.id.tv_titleOrTimes);
        press(button, MotionEvent.ACTION_DOWN);
        if (hold) {
            waitUntil(() -> time.getText().toString().startsWith("00:0"));
            Files.write(new File(popup.getFilePath()).toPath(), "voice-note".getBytes("UTF-8"));
        }
        String path = popup.getFilePath();
        press(button, MotionEvent.ACTION_UP);
        if (save != null) {
            dialog.findViewById(save ? R.id.tv_save : R.id.tv_cancel).performClick();
            idle(500);
        }
        return path;
    }

    @Test
    public void aRecordedRequirementIsUploadedAndSaved() throws Exception {
        loggedIn(PHONE, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CourseScheduleDetailBean.AssistantTeacherRequirementBean requirement = new CourseScheduleDetailBean.AssistantTeacherRequirementBean();
        requirement.setCourseScheduleId(5041L);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CourseRequirementsActivity.class).putExtra("requirement", requirement);
        screen = Robolectric.buildActivity(CourseRequirementsActivity.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.et_courseRequired)).setText("多练左手");

        record(false, null);
        assertEquals("时间太短，录音失败", ShadowToast.getTextOfLatestToast());
        assertEquals("长按录音", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_speak)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        idle(500);

        String closed = record(true, false);
        assertTrue(closed, closed.contains("/record/5041/"));
        assertFalse(new File(closed).exists());
        assertEquals("未点击保存，文件已删除", ShadowToast.getTextOfLatestToast());

        String revoked = record(true, true);
        assertTrue(text(R.id.tv_endTime).matches("00:0[1-3]"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_revoke).getVisibility());
        screen.findViewById(R.id.tv_revoke).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(new File(revoked).exists());
        assertEquals("撤销成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_play).getVisibility());

        String kept = record(true, true);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(kept),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        screen.findViewById(R.id.tv_play).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_pause).getVisibility());
        screen.findViewById(R.id.tv_pause).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_play).getVisibility());

        screen.findViewById(R.id.tv_sumbitComment).performClick();
        waitUntil(screen::isFinishing);
        assertFalse(new File(kept).exists());
        JsonObject saved = detail(5041).getAsJsonObject("assistantTeacherRequirement");
        assertEquals("多练左手", saved.get("requirementInfo").getAsString());
        assertTrue(saved.get("audioDuration").getAsInt() >= 1);
        String url = saved.get("audioUrl").getAsString();
        assertTrue(url, url.contains("/VIDEO/ASSISTANT/ANDROID/REQUIREMENT/C5041_R0_"));
        assertArrayEquals("voice-note".getBytes("UTF-8"), download(url));
    }
}
