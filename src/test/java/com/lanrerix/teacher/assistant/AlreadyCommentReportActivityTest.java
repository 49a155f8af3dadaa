/*
 * Checks the screen that shows a course's submitted evaluation, in two passes against the server.
 * A course with no evaluation gets a message dialog whose button closes the screen. An evaluated
 * course shows its rating, its screenshots and its voice length, plays the voice when tapped, and
 * opens a page viewer from a screenshot. Login comes from the inherited helpers, and opening,
 * counting and row lookup come from CommentScreensTest.
 */
package com.lanrerix.teacher.assistant;

import static com.lanrerix.teacher.assistant.CommentScreensTest.count;
import static com.lanrerix.teacher.assistant.CommentScreensTest.open;
import static com.lanrerix.teacher.assistant.CommentScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanrerix.common.util.media.IjkMediaUtil;
import com.lanrerix.teacher.assistant.ui.activitys.AlreadyCommentReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AlreadyCommentReportActivityTest extends LessonTestSupport {

    @Test
    public void theSubmittedEvaluationShowsAndPlaysItsVoiceOrCloses() throws Exception {
        loggedIn(PHONE, PASSWORD);
        // The test expects course 5030 to have no evaluation, so the screen answers with the
        // dialog instead of the report.
        AlreadyCommentReportActivity missing = open(AlreadyCommentReportActivity.class, new Intent().putExtra("course_id", 5030));
        // The dialog appears only after the request returns, so the paused main looper has to be
        // run until it shows.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该课程暂未评价", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog.findViewById(R.id.iv_submitAppointment).performClick();
        assertTrue(missing.isFinishing());

        String voice = server.baseUrl() + "/media/audio/eval-301-5s.wav";
        // Robolectric's media player has no data sources of its own. Registering the voice URL
        // with a 5000 ms duration lets the screen read a five-second length, which is the text
        // awaited next.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(5000, 0));
        AlreadyCommentReportActivity report = open(AlreadyCommentReportActivity.class, new Intent().putExtra("course_id", 5011));
        waitUntil(() -> text(report.getWindow().getDecorView(), R.id.tv_voiceComment).equals("5秒"));
        assertEquals(5f, ((RatingBar) report.findViewById(R.id.rb_classPerformance)).getRating(), 0f);
        assertEquals(2, count(report, R.id.rv_courseScreensho));
        report.findViewById(R.id.rl_voiceComment).performClick();
        // Playback begins asynchronously through IjkMediaUtil, so the test polls its state instead
        // of asserting at once.
        waitUntil(() -> IjkMediaUtil.getInstance().isPlaying());
        // Tapping the second screenshot (index 1) should start a viewer that gets position 1 and
        // the full list of two images.
        row(report, R.id.rv_courseScreensho, 1).performClick();
        Intent pages = shadowOf(report).getNextStartedActivity();
        assertEquals(1, pages.getIntExtra("position", -1));
        assertEquals(2, pages.getStringArrayListExtra("data").size());
    }
}
