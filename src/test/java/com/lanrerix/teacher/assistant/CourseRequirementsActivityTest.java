/*
 * Tests the screen where the requirement for lesson 5041 is written and a voice note recorded.
 * open fills in the text, record and hold drive the recording popup, and submitting uploads the
 * note and saves both, which detail reads back. The tests cover too-short, unsaved and revoked
 * recordings, playback, a cancelled hold and the five-minute limit. They also check that the
 * playback timer thread ends with the screen. controller is kept so a test can walk the activity
 * through pause, stop and destroy.
 */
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
import java.lang.reflect.Field;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseRequirementsActivityTest extends LessonTestSupport {

    private ActivityController<CourseRequirementsActivity> controller;
    private CourseRequirementsActivity screen;

    private void open(String text) throws Exception {
        loggedIn(PHONE, PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Only the schedule id is set. It selects the saved record and names the recording folder.
        CourseScheduleDetailBean.AssistantTeacherRequirementBean requirement = new CourseScheduleDetailBean.AssistantTeacherRequirementBean();
        requirement.setCourseScheduleId(5041L);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CourseRequirementsActivity.class).putExtra("requirement", requirement);
        controller = Robolectric.buildActivity(CourseRequirementsActivity.class, start).setup();
        // The requirement text is typed in right after setup, so it replaces whatever the field
        // held at start-up.
        screen = controller.get();
        ((EditText) screen.findViewById(R.id.et_courseRequired)).setText(text);
    }

    @Test
    public void aRecordedRequirementIsUploadedAndSaved() throws Exception {
        open("多练左手");

        // A hold too short to count ends with the too-short toast and leaves the popup at its
        // long-press prompt.
        record(screen, R.id.tv_start, false, null);
        assertEquals("时间太短，录音失败", ShadowToast.getTextOfLatestToast());
        assertEquals("长按录音", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_speak)).getText().toString());
        // Closes that popup; the idle lets it dismiss before the next recording.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        idle(500);

        // Closing without saving deletes the file from the lesson's folder and says so in a toast.
        String closed = record(screen, R.id.tv_start, true, false);
        assertTrue(closed, closed.contains("/record/5041/"));
        assertFalse(new File(closed).exists());
        assertEquals("未点击保存，文件已删除", ShadowToast.getTextOfLatestToast());

        String revoked = record(screen, R.id.tv_start, true, true);
        // The recorded length shows as a few seconds, 00:01 to 00:03, and the revoke button
        // appears.
        assertTrue(((TextView) screen.findViewById(R.id.tv_endTime)).getText().toString().matches("00:0[1-3]"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_revoke).getVisibility());
        screen.findViewById(R.id.tv_revoke).performClick();
        // Confirming the revoke deletes the file, toasts success and hides the play button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertFalse(new File(revoked).exists());
        assertEquals("撤销成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_play).getVisibility());

        String kept = record(screen, R.id.tv_start, true, true);
        // Robolectric's media player only prepares sources with registered media info. This
        // registers the kept file with a 1000 ms length so play can start.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(kept),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        screen.findViewById(R.id.tv_play).performClick();
        // Play and pause swap: each click shows the other button.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_pause).getVisibility());
        screen.findViewById(R.id.tv_pause).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_play).getVisibility());

        screen.findViewById(R.id.tv_sumbitComment).performClick();
        waitUntil(screen::isFinishing);
        // After submit the local file is gone. The saved record holds the text, a length of at
        // least one second and the uploaded audio.
        assertFalse(new File(kept).exists());
        JsonObject saved = detail(5041).getAsJsonObject("assistantTeacherRequirement");
        assertEquals("多练左手", saved.get("requirementInfo").getAsString());
        assertTrue(saved.get("audioDuration").getAsInt() >= 1);
        String url = saved.get("audioUrl").getAsString();
        // The upload path carries the schedule id as C5041, and the downloaded bytes must equal
        // the recorded note's content.
        assertTrue(url, url.contains("/VIDEO/ASSISTANT/ANDROID/REQUIREMENT/C5041_R0_"));
        assertArrayEquals("voice-note".getBytes("UTF-8"), download(url));
    }

    @Test
    public void aRevokedRecordingIsNotSaved() throws Exception {
        open("只有文字");
        record(screen, R.id.tv_start, true, true);
        screen.findViewById(R.id.tv_revoke).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        screen.findViewById(R.id.tv_sumbitComment).performClick();
        waitUntil(screen::isFinishing);
        JsonObject saved = detail(5041).getAsJsonObject("assistantTeacherRequirement");
        assertEquals("只有文字", saved.get("requirementInfo").getAsString());
        // No audio URL was saved: the field may be missing, JSON null or empty.
        assertTrue(!saved.has("audioUrl") || saved.get("audioUrl").isJsonNull() || saved.get("audioUrl").getAsString().isEmpty());
    }

    /** Long-presses 录音 and holds the record button until its time shows; returns the popup's dialog. */
    private Dialog hold() {
        // A long press opens the recording popup; the idle lets it show before the dialog is read.
        screen.findViewById(R.id.tv_start).performLongClick();
        idle(400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView time = dialog.findViewById(R.id.tv_titleOrTimes);
        // Holding starts with ACTION_DOWN on the record button. A timer text starting with 00:0
        // shows that recording has begun.
        dialog.findViewById(R.id.ib_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitUntil(() -> time.getText().toString().startsWith("00:0"));
        return dialog;
    }

    @Test
    public void aCancelledHoldStopsTheRecording() throws Exception {
        open("");
        Dialog dialog = hold();
        // Cancelling the hold stops recording the way a release does, so the save button appears.
        dialog.findViewById(R.id.ib_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_save).getVisibility());
    }

    @Test
    public void aRecordingStopsAtFiveMinutes() throws Exception {
        open("");
        Dialog dialog = hold();
        // Two seconds short of the limit rather than five minutes of holding.
        Field duration = RecordVoiceBottomPopup.class.getDeclaredField("duration");
        // duration is private in RecordVoiceBottomPopup. It is set by reflection on the popup
        // view, which is the content view's first child.
        duration.setAccessible(true);
        // From 298, the counter reaches 300 seconds, shown as 05:00, after about two more seconds.
        duration.setInt(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0), 298);
        waitUntil(() -> "录音时长最多为5分钟".equals(ShadowToast.getTextOfLatestToast()));
        // Sleeps 2.5 s of real time, past the remaining two seconds, before releasing the button
        // and saving.
        Thread.sleep(2500);
        idle(100);
        dialog.findViewById(R.id.ib_record).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        dialog.findViewById(R.id.tv_save).performClick();
        // The saved length is capped at exactly 05:00.
        assertEquals("05:00", ((TextView) screen.findViewById(R.id.tv_endTime)).getText().toString());
    }

    private static Set<Thread> timerThreads() {
        // java.util.Timer runs on a package-private TimerThread, so the threads are matched by
        // class name.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().equals("java.util.TimerThread")).collect(Collectors.toSet());
    }

    @Test
    public void leavingTheScreenEndsItsPlaybackTimer() throws Exception {
        open("");
        String kept = record(screen, R.id.tv_start, true, true);
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(kept),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // Snapshot taken before play, so the difference afterwards is the timer that playback
        // started.
        Set<Thread> before = timerThreads();
        screen.findViewById(R.id.tv_play).performClick();
        Set<Thread> started = timerThreads();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        // Walking the activity through pause, stop and destroy must end that timer thread. The
        // test waits until none of the new threads is alive.
        controller.pause().stop().destroy();
        waitUntil(() -> started.stream().noneMatch(Thread::isAlive));
    }
}
