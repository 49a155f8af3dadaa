/*
 * Exercises the lesson evaluation editor. open starts it for one lesson id with audio permission
 * granted, rateAll fills the five rating bars, pick adds a screenshot through the picture
 * selector's result listener, and record produces voice notes whose files the tests track.
 * Submitting uploads the screenshots and audio and saves the evaluation, which the tests read back
 * through the server API. Leaving or submitting removes the local recordings. A failed submit can
 * be retried, and the retry must neither repeat a screenshot nor include a revoked note.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanrerix.teacher.assistant.model.entity.CommentListBean;
import com.lanrerix.teacher.assistant.ui.activitys.CommentEditActivity;
import com.lanrerix.teacher.assistant.ui.activitys.CommentReportActivity;
import com.lanrerix.teacher.assistant.ui.activitys.CommentsHistoryActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommentEditActivityTest extends LessonTestSupport {

    private CommentEditActivity edit;

    private void open(long lessonId) {
        // Granted before the activity is built, so recording can start without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CommentListBean.DataBean lesson = new CommentListBean.DataBean();
        lesson.setId(lessonId);
        lesson.setStudentName("王小明");
        lesson.setUserGender(1);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CommentEditActivity.class).putExtra("comment", lesson);
        // setup runs the full start-up, so the lesson from the "comment" extra is already bound
        // when open returns.
        edit = Robolectric.buildActivity(CommentEditActivity.class, start).setup().get();
    }

    private View shot(int position) {
        // Before any pick, cell 0 is the add control, whose first child opens the picker. After
        // picks, the cells hold the screenshots.
        return item(edit.findViewById(R.id.rv_courseScreensho), position);
    }

    /** Adds one picked screenshot, past the picker's 800 ms double-click guard. */
    private void pick(File screenshot) throws Exception {
        Thread.sleep(900);
        ((ViewGroup) shot(0)).getChildAt(0).performClick();
        // Delivers the result straight to the selector's static listener, as the picker would
        // after a file is chosen.
        PictureSelectionConfig.listener.onResult(Arrays.asList(picked(screenshot)));
        // Consumes the picker's start intent, so a later getNextStartedActivity sees the next
        // screen, not the picker.
        shadowOf(edit).getNextStartedActivity();
    }

    private void rateAll() {
        for (int id : new int[]{R.id.rb_classPerformance, R.id.rb_noteAccuracy, R.id.rb_rhythmAccuracy, R.id.rb_coheren, R.id.rb_handShape}) {
            // A touch at x 10000 lies past the right end of every bar, so each rating lands on its
            // top value. The saved hand-shape level of 5 confirms this.
            edit.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10000, 0, 0));
        }
    }

    @Test
    public void anEvaluationWithAScreenshotAndAVoiceCommentIsUploadedAndSaved() throws Exception {
        loggedIn(PHONE, PASSWORD);
        open(5031);
        edit.findViewById(R.id.tv_sumbitComment).performClick();
        // Submitting with nothing rated is refused with the first rating's toast.
        assertEquals("请打分上课表现", ShadowToast.getTextOfLatestToast());
        rateAll();
        assertEquals("非常棒", ((TextView) edit.findViewById(R.id.tv_handShapeDesc)).getText().toString());
        edit.findViewById(R.id.tv_hisComment).performClick();
        // The history link starts the history screen, and its intent is consumed here.
        assertEquals(CommentsHistoryActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

        ((ViewGroup) shot(0)).getChildAt(0).performClick();
        File screenshot = file("shot1.jpg", "shot-one");
        // Two screenshots come back in one result. The second is then removed through its
        // long-press delete button.
        PictureSelectionConfig.listener.onResult(Arrays.asList(picked(screenshot), picked(file("shot2.jpg", "shot-two"))));
        shot(1).performLongClick();
        shot(1).findViewById(R.id.iv_delete).performClick();
        shot(0).performClick();
        Intent viewer = shadowOf(edit).getNextStartedActivity();
        // Tapping the remaining screenshot opens a viewer with only its path, and with editing
        // switched off.
        assertEquals(Arrays.asList(screenshot.getPath()), viewer.getStringArrayListExtra("data"));
        assertFalse(viewer.getBooleanExtra("editable", true));

        // Two voice notes are recorded, one per start button. The second is then revoked through
        // its confirm dialog.
        String comment = record(edit, R.id.tv_start, true, true);
        String message = record(edit, R.id.tv_start1, true, true);
        edit.findViewById(R.id.tv_revoke1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        // Revoking deletes the file at once and hides its play button.
        assertFalse(new File(message).exists());
        assertEquals(View.GONE, edit.findViewById(R.id.tv_play1).getVisibility());

        edit.findViewById(R.id.tv_sumbitComment).performClick();
        waitUntil(edit::isFinishing);
        // The successful submit also deletes the kept note's local file, whose uploaded bytes are
        // checked below.
        assertFalse(new File(comment).exists());
        JsonObject saved = api("appointmentCourse/CourseQuery/getTeacherEvaluation/V1.2.0", "{\"courseScheduleId\":5031}").getAsJsonObject("data");
        assertEquals(5, saved.get("evaluationHandTypeLevel").getAsInt());
        // The revoked second note leaves this audio URL empty. The kept note is stored under
        // evaluationAudioUrl.
        assertEquals("", saved.get("toMajorTeacherAudioUrl").getAsString());
        // Only the first screenshot survives, and its uploaded bytes must match the file's
        // content.
        assertArrayEquals("shot-one".getBytes("UTF-8"), download(saved.getAsJsonArray("screenshotUrls").get(0).getAsString()));
        String voice = saved.get("evaluationAudioUrl").getAsString();
        assertTrue(voice, voice.contains("/audio/courseScheduleEvaluation/"));
        assertArrayEquals("voice-note".getBytes("UTF-8"), download(voice));
    }

    @Test
    public void leavingWithoutSubmittingDeletesTheRecordings() throws Exception {
        loggedIn(PHONE, PASSWORD);
        open(5032);
        String comment = record(edit, R.id.tv_start, true, true);
        // The recording file sits under a folder named after the lesson id, here 5032.
        assertTrue(comment, comment.contains("/record/5032/"));
        // Backing out without submitting deletes the recording and finishes the screen.
        edit.onBackPressed();
        assertFalse(new File(comment).exists());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aSaveSentAgainAfterAFailureHasEachScreenshotOnceAndNoRevokedMessage() throws Exception {
        loggedIn(PHONE, PASSWORD);
        open(5060);
        rateAll();
        pick(file("shot3.jpg", "shot-three"));
        record(edit, R.id.tv_start1, true, true);
        edit.findViewById(R.id.tv_sumbitComment).performClick();
        // The first submit for lesson 5060 is refused with a toast. The screenshot and the note
        // stay in the editor for a retry.
        waitUntil(() -> "课程结束后才能评价".equals(ShadowToast.getTextOfLatestToast()));
        // The note is revoked between the two submits, so the retry must not send it.
        edit.findViewById(R.id.tv_revoke1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();

        // After behaviour 4 is posted for lesson 5060, the same submit succeeds.
        post("classroom/ClassHistory/recordClassRoomBehavior", "{\"courseScheduleId\":5060,\"userBehavior\":4}");
        edit.findViewById(R.id.tv_sumbitComment).performClick();
        waitUntil(edit::isFinishing);
        JsonObject saved = api("appointmentCourse/CourseQuery/getTeacherEvaluation/V1.2.0", "{\"courseScheduleId\":5060}").getAsJsonObject("data");
        // Exactly one screenshot URL: the one picked screenshot appears once, even though submit
        // ran twice.
        assertEquals(1, saved.getAsJsonArray("screenshotUrls").size());
        assertEquals("", saved.get("toMajorTeacherAudioUrl").getAsString());
    }

    @Test
    public void theReportOfASavedEvaluationChecksOnlyTheTappedSong() throws Exception {
        loggedIn(PHONE, PASSWORD);
        // Behaviour 4 is posted before opening, so this lesson saves on its first submit.
        post("classroom/ClassHistory/recordClassRoomBehavior", "{\"courseScheduleId\":5040,\"userBehavior\":4}");
        open(5040);
        rateAll();
        edit.findViewById(R.id.tv_sumbitComment).performClick();
        waitUntil(edit::isFinishing);
        CommentListBean.DataBean lesson = new CommentListBean.DataBean();
        lesson.setId(5040L);
        // Reuses the report-screen helpers from CommentScreensTest on the evaluation just saved.
        CommentReportActivity report = CommentScreensTest.open(CommentReportActivity.class, new Intent().putExtra("comment", lesson));
        View page = report.getWindow().getDecorView();
        waitUntil(() -> text(page, R.id.tv_songName).equals("欢乐颂"));
        // Checking the second song switches the shown name and unchecks the first, so only one
        // song is checked at a time.
        CommentScreensTest.row(report, R.id.rv_scoreList, 1).findViewById(R.id.ck_score).performClick();
        idle(100);
        assertEquals("C大调音阶练习", text(page, R.id.tv_songName));
        assertFalse(((CheckBox) CommentScreensTest.row(report, R.id.rv_scoreList, 0).findViewById(R.id.ck_score)).isChecked());
        assertTrue(((CheckBox) CommentScreensTest.row(report, R.id.rv_scoreList, 1).findViewById(R.id.ck_score)).isChecked());
    }
}
