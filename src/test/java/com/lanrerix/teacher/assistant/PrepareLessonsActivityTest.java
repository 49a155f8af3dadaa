/*
 * Robolectric tests for the lesson-preparation screen, opened the way the schedule does it: open
 * passes a WaitCourse under "courseSchedule" and waits for the refresh spinner to stop. Most tests
 * read texts, rows and view visibility from the loaded course detail. addScore writes scores
 * straight to the server, so each reload path (a pull, or event codes 1001 to 1003) can be shown
 * bringing the change onto the screen. The test object subscribes to the event bus only while the
 * course is being cancelled, so events holds just the codes posted then.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.eventbus.EventBusUtils;
import com.lanrerix.common.v1.util.AudioPlayerManager;
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleDetailBean.AssistantTeacherRequirementBean;
import com.lanrerix.teacher.assistant.model.entity.StudentToDayCourseList.Data.WaitCourse;
import com.lanrerix.teacher.assistant.ui.activitys.CourseRequirementsActivity;
import com.lanrerix.teacher.assistant.ui.activitys.PrepareLessonsActivity;
import com.lanrerix.teacher.assistant.ui.activitys.ScoreEditorActivity;
import com.lanrerix.teacher.assistant.ui.web.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class PrepareLessonsActivityTest extends AppTestSupport {
    /**
     * Collects the code of every Event delivered while this object is registered, which happens
     * only in the cancel test.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Event<?> event) {
        events.add(event.getCode());
    }

    /**
     * Runs before every test, so each screen loads as the assistant account given by PHONE and
     * PASSWORD.
     */
    @Before
    public void login() throws Exception {
        loggedIn(PHONE, PASSWORD);
    }

    /** Opens the screen as the schedule's 备课 does and waits for the course detail. */
    static ActivityController<PrepareLessonsActivity> open(int courseId) {
        // Only the course id varies between tests, and the other fields are the same for every
        // opened course.
        WaitCourse course = new WaitCourse(courseId, 60, 1, "2026-05-03 18:00:00", "18:00-19:00",
                "", "小刚", "1", "9", "301");
        Intent intent = new Intent().setClassName("com.lanrerix.teacher.assistant", PrepareLessonsActivity.class.getName())
                .putExtra("courseSchedule", course);
        ActivityController<PrepareLessonsActivity> controller = Robolectric.buildActivity(PrepareLessonsActivity.class, intent).setup();
        SwipeRefreshLayout refresh = controller.get().findViewById(R.id.srl_refresh);
        // The spinner stops once the first detail load is done, and the extra 100 ms lets the list
        // lay out its rows so that row can find their holders.
        waitUntil(() -> !refresh.isRefreshing());
        idle(100);
        return controller;
    }

    private static String text(PrepareLessonsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View row(PrepareLessonsActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.rv_list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws unless the list has settled and the row is on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(PrepareLessonsActivity a) {
        return ((RecyclerView) a.findViewById(R.id.rv_list)).getAdapter().getItemCount();
    }

    /** Adds a score of the assistant's to a course at the server, as the score editor does. */
    static String addScore(long courseId, String name) throws Exception {
        // userId 101 and userType AssistantTeacher mark the score as the assistant's own, and id 0
        // creates a new one. The returned response body is what editorEventsReloadTheScreen parses
        // for the new id.
        return post("courseSchedule/courseScheduleService/saveUserOperm", "{\"courseScheduleId\":" + courseId
                + ",\"userId\":101,\"userType\":\"AssistantTeacher\",\"userPerm\":{\"id\":0,\"permName\":\"" + name
                + "\",\"permImageUrls\":[\"/media/score/ode-1.png\"]}}");
    }

    @Test
    public void showsTheCourseItsRequirementsAndScoresAndPullReloads() throws Exception {
        PrepareLessonsActivity a = open(5040).get();
        assertEquals("60分钟固定课", text(a, R.id.tv_courseName));
        assertEquals("2026-05-03 18:00-19:00", text(a, R.id.tv_times));
        assertEquals("姓名：小刚", text(a, R.id.tv_studentName));
        assertEquals("性别：男", text(a, R.id.tv_sex));
        assertEquals("年龄：9岁", text(a, R.id.tv_age));
        assertEquals("本节课重点纠正手型，弹奏时手腕放松", text(a, R.id.tv_teacherMainRequirement));
        assertEquals("8秒", text(a, R.id.tv_teacherMainVoiceRequired));
        assertEquals("课前请准备好节拍器", text(a, R.id.tv_assistantRequirement));
        assertEquals("4秒", text(a, R.id.tv_assistantVoiceRequirement));
        assertEquals("想多练一下欢乐颂", text(a, R.id.tv_studentRequirement));
        // Row 0 is a public score with detach hidden, and row 1 is the assistant's own with detach
        // shown. Only the assistant's own scores offer detach.
        assertEquals(2, rows(a));
        assertEquals("公共曲谱", ((TextView) row(a, 0).findViewById(R.id.tv_scoreType)).getText().toString());
        assertEquals(View.INVISIBLE, row(a, 0).findViewById(R.id.tv_detach).getVisibility());
        assertEquals("助教老师曲谱", ((TextView) row(a, 1).findViewById(R.id.tv_scoreType)).getText().toString());
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.tv_detach).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_cancelCourse).getVisibility());

        // A score added at the server stays off the screen until the pull reloads the detail,
        // which takes the rows from 2 to 3.
        addScore(5040, "拉线练习");
        SwipeRefreshLayout refresh = a.findViewById(R.id.srl_refresh);
        pull(refresh);
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(3, rows(a));
    }

    @Test
    public void aFinishedCourseHidesAddEditAndCancel() {
        // Course 5030 has a main-teacher score, no assistant requirement, and hides adding a
        // score, editing the requirement and cancelling.
        PrepareLessonsActivity a = open(5030).get();
        assertEquals("主课老师曲谱", ((TextView) row(a, 0).findViewById(R.id.tv_scoreType)).getText().toString());
        assertEquals("助教老师暂时没有要求", text(a, R.id.tv_assistantRequirement));
        assertEquals(View.GONE, a.findViewById(R.id.tv_addCourseScore).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_assistantRequiredEdit).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_cancelCourse).getVisibility());
    }

    @Test
    public void aRequirementsVoicePlaysWithItsWaveAndPausesOnLeaving() {
        String url = server.baseUrl() + "/media/audio/major-req-311-8s.wav";
        // Registers an 8000 ms length with no preparation delay for the voice URL, so the shadow
        // player can prepare it and completes after 8 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(8000, 0));
        ActivityController<PrepareLessonsActivity> controller = open(5040);
        PrepareLessonsActivity a = controller.get();
        ImageView wave = a.findViewById(R.id.iv_teacherMainVoiceRequired);
        a.findViewById(R.id.rl_teacherMainVoiceRequirement).performClick();
        idle(100);
        assertTrue(AudioPlayerManager.getInstance().isPlaying());
        // While playing, the wave shows its first frame. At 8500 ms, past the 8000 ms length,
        // playback has ended and the wave shows its third frame.
        assertEquals(R.drawable.ic_voice_sound_wave_1, shadowOf(wave.getDrawable()).getCreatedFromResId());
        idle(8500);
        assertFalse(AudioPlayerManager.getInstance().isPlaying());
        assertEquals(R.drawable.ic_voice_sound_wave_3, shadowOf(wave.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.rl_teacherMainVoiceRequirement).performClick();
        idle(100);
        assertTrue(AudioPlayerManager.getInstance().isPlaying());
        // Pausing the activity through its lifecycle stops the voice that a second click
        // restarted.
        controller.pause();
        assertFalse(AudioPlayerManager.getInstance().isPlaying());
    }

    @Test
    public void cancellingTheCoursePosts1006AndCloses() {
        PrepareLessonsActivity a = open(5061).get();
        a.findViewById(R.id.tv_cancelCourse).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("24小时内取消课程会扣除当节课时费\n仍要取消，请点击确定",
                ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        // Registering only around the confirm click, and unregistering in finally, keeps a failed
        // wait from leaving this object subscribed during later tests.
        EventBusUtils.register(this);
        try {
            dialog.findViewById(R.id.btn_end).performClick();
            // The cancel request is asynchronous, so the test waits for the screen to finish
            // before reading the toast and events.
            waitUntil(a::isFinishing);
        } finally {
            EventBusUtils.unregister(this);
        }
        assertEquals("课程已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(1006, (int) events.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void detachingOwnScoreRemovesItAtTheServerAndFromTheList() throws Exception {
        // The score is added before opening, so the first load shows exactly one row, the
        // assistant's own one with its detach control.
        addScore(5063, "练习曲");
        PrepareLessonsActivity a = open(5063).get();
        assertEquals(1, rows(a));
        row(a, 0).findViewById(R.id.tv_detach).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_end).performClick();
        waitUntil(() -> rows(a) == 0);
        assertFalse(dialog.isShowing());
        // Reading the course detail again from the server shows that the score was removed there
        // as well as from the list.
        assertFalse(post("appointmentCourse/CourseQuery/getCourseScheduleDetail/V1.2.0", "{\"courseScheduleId\":5063}")
                .contains("练习曲"));
    }

    @Test
    public void addingAScoreOpensTheEditorOrTheMusicBooks() {
        PrepareLessonsActivity a = open(5060).get();
        // Each click on add opens a fresh chooser, so the latest dialog is looked up again before
        // each choice. btn_local leads to the editor, and btn_choice_photos leads to the
        // music-book web page.
        a.findViewById(R.id.tv_addCourseScore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_local).performClick();
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(ScoreEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("乐谱上传", editor.getStringExtra("title"));
        assertEquals(5060L, editor.getLongExtra("courseScheduleId", 0));
        // The editor starts with an empty page list, and the course id is passed as a long.
        assertTrue(((List<?>) editor.getSerializableExtra("data")).isEmpty());

        a.findViewById(R.id.tv_addCourseScore).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_choice_photos).performClick();
        Intent books = shadowOf(a).getNextStartedActivity();
        // The page URL carries the logged-in assistant's userId 101, the same id addScore uses.
        assertEquals("http://www.musicschool.example/teacherRegister/musicModule/musicBooks.html?userId=101&userType=0&usage=2",
                books.getStringExtra("loadUrl"));
        assertEquals(WebActivity.class.getName(), books.getComponent().getClassName());
    }

    @Test
    public void editingOwnRequirementOpensTheEditorWithIt() {
        PrepareLessonsActivity a = open(5040).get();
        a.findViewById(R.id.tv_assistantRequiredEdit).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseRequirementsActivity.class.getName(), intent.getComponent().getClassName());
        // The requirement travels as a Parcelable holding the assistant's text, the course id and
        // a 4-second audio duration.
        AssistantTeacherRequirementBean r = intent.getParcelableExtra("requirement");
        assertEquals("课前请准备好节拍器", r.getRequirementInfo());
        assertEquals(Long.valueOf(5040), r.getCourseScheduleId());
        assertEquals(4, r.getAudioDuration());
        ActivityController<CourseRequirementsActivity> editor = Robolectric.buildActivity(CourseRequirementsActivity.class, intent).setup();
        assertEquals("00:03", text(editor.get().getWindow().getDecorView(), R.id.tv_endTime));
        editor.destroy();
        assertTrue(r.getAudioUrl().endsWith("/media/audio/assist-req-311-4s.wav"));

        // Course 5041 has no assistant requirement, yet edit still opens the editor, with a bean
        // that carries the course id and a null id.
        PrepareLessonsActivity none = open(5041).get();
        none.findViewById(R.id.tv_assistantRequiredEdit).performClick();
        AssistantTeacherRequirementBean empty = shadowOf(none).getNextStartedActivity().getParcelableExtra("requirement");
        assertEquals(Long.valueOf(5041), empty.getCourseScheduleId());
        org.junit.Assert.assertNull(empty.getId());
    }

    @Test
    public void editorEventsReloadTheScreen() throws Exception {
        PrepareLessonsActivity a = open(5064).get();
        assertEquals(0, rows(a));
        // The screen reloads on codes 1001, 1002 and 1003. Each is posted only after the matching
        // change is made at the server, so only the reload can bring that change onto the screen.
        String saved = addScore(5064, "音阶");
        EventBusUtils.post(Event.create(1001));
        waitUntil(() -> rows(a) == 1);
        // The (?s) flag lets .* span line breaks, and the greedy leading .* makes the last "id":
        // digits match win. For example, {"id":7,"permName":"音阶"} gives "7". With no match,
        // replaceAll returns the whole body unchanged.
        String id = saved.replaceAll("(?s).*\"id\":(\\d+).*", "$1");
        // Sending the returned id, instead of 0, changes the existing score, so row 0's unit name
        // becomes the new name rather than a second row appearing.
        post("courseSchedule/courseScheduleService/saveUserOperm", "{\"courseScheduleId\":5064,\"userId\":101,"
                + "\"userType\":\"AssistantTeacher\",\"userPerm\":{\"id\":" + id + ",\"permName\":\"琶音\",\"permImageUrls\":[\"/media/score/ode-2.png\"]}}");
        EventBusUtils.post(Event.create(1002));
        waitUntil(() -> "琶音".equals(((TextView) row(a, 0).findViewById(R.id.tv_courseUnit)).getText().toString()));
        // With id 0, empty audio and duration 0, this saves a text-only requirement, which code
        // 1003 brings into tv_assistantRequirement.
        post("courseSchedule/requirementService/saveCourseScheduleRequirement", "{\"assistantTeacherRequirement\":"
                + "{\"id\":0,\"courseScheduleId\":5064,\"userId\":101,\"requirementInfo\":\"带上练习册\",\"audioUrl\":\"\",\"audioDuration\":0}}");
        EventBusUtils.post(Event.create(1003));
        waitUntil(() -> "带上练习册".equals(text(a, R.id.tv_assistantRequirement)));
    }
}
