/*
 * Drives the classroom screen under Robolectric. open builds the activity for course 5040 with a
 * chosen end time. joined waits for the camera prompt that marks a finished join. studentJoins
 * brings a second RTC and RTM user into the same channel, so the room has a remote video and a
 * message peer. Messages the room sends reach studentGot through that peer's channel listener, and
 * EventBus codes the app posts reach events through onEvent. Each test must call open before the
 * other helpers, since room, controller and the student fields start null, and leave tears
 * everything down after every test.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.lanrerix.common.utils.LoadingDialog;
import com.lanrerix.common.v1.eventbus.Event;
import com.lanrerix.common.v1.eventbus.EventBusUtils;
import com.lanrerix.common.widget.musicboard.MusicBoardView;
import com.lanrerix.common.widget.musicboard.MusicCourseFragment;
import com.lanrerix.teacher.assistant.model.entity.CourseScheduleBean;
import com.lanrerix.teacher.assistant.ui.activitys.ClassroomActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StoreProbe;

/** The classroom entered from the schedule (course 5040, begun, student 311), with a stand-in student. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassroomActivityTest extends AppTestSupport {
    private static final String COURSE = "5040";
    /**
     * Texts received on the student's RTM channel, in arrival order. The student's own sends are
     * not listed: in the board test the page message is absent. So every entry came from the room.
     */
    private final List<String> studentGot = new ArrayList<>();
    /**
     * Codes of every EventBus Event posted while this test is registered. Tests compare the whole
     * list, so an extra or repeated post fails them.
     */
    private final List<Integer> events = new ArrayList<>();
    private ActivityController<ClassroomActivity> controller;
    private ClassroomActivity room;
    private RtcEngine studentEngine;
    private RtmClient studentRtm;
    private RtmChannel studentChannel;

    @After
    public void leave() {
        // Each step is null-guarded because a test that fails early may never have set that field.
        if (controller != null) controller.destroy();
        if (studentEngine != null) studentEngine.leaveChannel();
        if (studentRtm != null) studentRtm.logout(null);
        EventBusUtils.unregister(this);
        // The short idle lets callbacks queued by the destroy, leave and logout run before the
        // next test starts.
        idle(100);
    }

    @Subscribe
    public void onEvent(Event<?> event) {
        events.add(event.getCode());
    }

    private void open(long endsInMillis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantCallPermissions();
        loggedIn(PHONE, PASSWORD);
        // Registered before the activity is built, so events posted during its setup are recorded
        // too.
        EventBusUtils.register(this);
        CourseScheduleBean.DataBean course = new CourseScheduleBean.DataBean();
        // Id 5040 matches COURSE, the channel name the student joins. Student 311 matches the
        // account studentJoins logs in with.
        course.setId(5040L);
        course.setStudent_id("311");
        // The end time is a formatted date-time string counted from now. 3_600_000 gives an hour
        // of class; 65_000 puts the one-minute warning about five seconds away.
        course.setEnd_time(TimeUtils.millis2String(System.currentTimeMillis() + endsInMillis));
        // setup runs create, start and resume, so the join and its loading dialogs have begun by
        // the time open returns.
        controller = Robolectric.buildActivity(ClassroomActivity.class,
                new Intent(app, ClassroomActivity.class).putExtra("CourseSchedule", course)).setup();
        room = controller.get();
    }

    /** Joined: the open-camera prompt is up. */
    private Dialog joined() {
        waitUntil(() -> "是否打开摄像头？".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_msg)));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Both a missing dialog and a dialog without that view give "" rather than null, so
        // callers can compare with equals while polling.
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private ViewGroup view(int id) {
        return room.findViewById(id);
    }

    private void studentJoins() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The student's RTC engine joins channel COURSE with uid 2311. The cut-render check later
        // expects the room to report this same uid.
        studentEngine = RtcEngine.create(app, "", new IRtcEngineEventHandler() { });
        studentEngine.joinChannel(null, COURSE, null, 2311);
        studentRtm = RtmClient.createInstance(app, "", null);
        studentRtm.login(null, "311", null);
        // Joining an RTM channel named COURSE gives the room a message peer. The listener records
        // each text it receives into studentGot.
        studentChannel = studentRtm.createChannel(COURSE, new RtmChannelListener() {
            public void onMessageReceived(RtmMessage message, RtmChannelMember from) {
                studentGot.add(message.getText());
            }
        });
        studentChannel.join(null);
        // Returns only once the room has added exactly one remote video view, the student's.
        waitUntil(() -> view(R.id.video_container).getChildCount() == 1);
    }

    private void studentSends(String json) {
        studentChannel.sendMessage(studentRtm.createMessage(json), null);
    }

    @Test
    public void enteringJoinsWithTheLocalPreviewAndShowsTheStudent() throws Exception {
        open(3_600_000);
        List<String> shown = new ArrayList<>();
        // Collects the loading text of every dialog shown so far. Dialogs without that view give
        // "".
        for (Dialog d : ShadowDialog.getShownDialogs()) shown.add(text(d, R.id.textview_loading));
        // List.remove(Object) drops only the first "", so exactly one dialog without loading text
        // may be present. A second one would leave a "" behind and fail the assertion.
        shown.remove("");
        // The two loading messages must appear in this order, with nothing else.
        assertEquals(Arrays.asList("正在进入房间...", "加载中..."), shown);
        Dialog prompt = joined();
        assertFalse(LoadingDialog.INSTANCE.isLoadingShowing());
        assertTrue(view(R.id.fl_local_preview).getChildAt(0) instanceof SurfaceView);
        studentJoins();
        assertTrue(view(R.id.video_container).getChildAt(0) instanceof SurfaceView);
        // Waits for the server to have recorded behaviour codes 10, 11 and 12 for the course.
        // containsAll ignores both order and extra codes.
        waitUntil(() -> StoreProbe.behaviours(server, COURSE).containsAll(Arrays.asList(10, 11, 12)));
        // Cancelling the camera prompt hides the local preview, even though a SurfaceView was
        // already placed in it.
        prompt.findViewById(R.id.btn_cancel).performClick();
        assertEquals(View.GONE, view(R.id.fl_local_preview).getVisibility());
        // When the student leaves RTC, the room must remove its remote view, not just stop it.
        studentEngine.leaveChannel();
        waitUntil(() -> view(R.id.video_container).getChildCount() == 0);
    }

    @Test
    public void confirmingTheCameraPromptShowsTheLocalPreview() throws Exception {
        open(3_600_000);
        joined().findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.VISIBLE, view(R.id.fl_local_preview).getVisibility());
    }

    @Test
    public void theMoreDialogSendsItsMessagesAndSwitchesRenderAndCamera() throws Exception {
        open(3_600_000);
        joined();
        studentJoins();
        studentSends("{\"DATA\":{\"courseId\":\"12\",\"courseName\":\"小星星变奏曲\"},\"MSG_TAG\":3}");
        idle(100);
        room.findViewById(R.id.btn_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tv_refresh_music).performClick();
        assertTrue(LoadingDialog.INSTANCE.isLoadingShowing());
        // The loading dialog from refresh is up right after the click and gone within 600 ms of
        // idling.
        idle(600);
        assertFalse(LoadingDialog.INSTANCE.isLoadingShowing());
        more.findViewById(R.id.tv_ding).performClick();
        TextView ban = more.findViewById(R.id.tv_ban_paint);
        ban.performClick();
        assertEquals("开启学生画笔", ban.getText().toString());
        ban.performClick();
        assertEquals("禁用学生画笔", ban.getText().toString());
        waitUntil(() -> studentGot.size() == 4);
        // One message per click, in click order. The first repeats the course JSON the student
        // sent. The ding sends tag 10, whose DATA is a JSON string naming 311. The two ban clicks
        // send status 1 and then 0, while the label flips each time.
        assertEquals(Arrays.asList("{\"DATA\":{\"courseId\":\"12\",\"courseName\":\"小星星变奏曲\"},\"MSG_TAG\":3}",
                "{\"MSG_TAG\":10,\"DATA\":\"{\\\"id\\\":\\\"311\\\"}\"}",
                "{\"DATA\":{\"status\":1},\"MSG_TAG\":4}", "{\"DATA\":{\"status\":0},\"MSG_TAG\":4}"), studentGot);

        // Kept to prove that the cut-render click replaces the remote view instead of reusing it.
        View before = view(R.id.video_container).getChildAt(0);
        more.findViewById(R.id.tv_cut_render).performClick();
        idle(600);
        assertTrue(room.getMFlushClassmate());
        // 2311 is the RTC uid studentJoins joined with, so the flush targets the student's stream.
        assertEquals(2311, room.getMFlushUid());
        assertNotSame(before, view(R.id.video_container).getChildAt(0));

        // The camera item toggles: the first click shows the local preview and the second hides it
        // again.
        more.findViewById(R.id.tv_camera).performClick();
        assertEquals(View.VISIBLE, view(R.id.fl_local_preview).getVisibility());
        more.findViewById(R.id.tv_camera).performClick();
        assertEquals(View.GONE, view(R.id.fl_local_preview).getVisibility());

        more.findViewById(R.id.tv_send_flower).performClick();
        // Send-flower closes the more dialog and also sends tag 9 naming student 311 as the fifth
        // message.
        assertFalse(more.isShowing());
        waitUntil(() -> studentGot.size() == 5);
        assertEquals("{\"MSG_TAG\":9,\"DATA\":\"{\\\"id\\\":\\\"311\\\"}\"}", studentGot.get(4));
    }

    @Test
    public void endingTheClassFinishesTheCourseAndLeaves() throws Exception {
        open(3_600_000);
        joined();
        room.findViewById(R.id.btn_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        // The end-course item reveals a confirm panel inside the same dialog rather than opening a
        // new one.
        more.findViewById(R.id.btn_down_course).performClick();
        assertEquals(View.VISIBLE, more.findViewById(R.id.ll_end_course_dialog).getVisibility());
        more.findViewById(R.id.btn_confirm).performClick();
        assertTrue(LoadingDialog.INSTANCE.isLoadingShowing());
        // The loading dialog covers the finish request. The test waits for the activity to finish,
        // then reads the server's status for 5040.
        waitUntil(room::isFinishing);
        assertEquals("已完成", StoreProbe.status(server, 5040));
        // Exactly one event, code 1006, must have been posted; a repeat would fail.
        assertEquals(Arrays.asList(1006), events);
        assertFalse(more.isShowing());
        assertFalse(LoadingDialog.INSTANCE.isLoadingShowing());
    }

    @Test
    public void aMinuteBeforeTheEndItWarnsAndAtTheEndTheClassIsOver() throws Exception {
        // With 65 s left, the one-minute warning is due about 5 s after opening and the end about
        // 60 s after that.
        open(65_000);
        joined();
        waitUntil(() -> "距离下课还有1分钟，请做好结束准备".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_msg)));
        // Confirming the warning only closes it; the class goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertFalse(room.isFinishing());
        // Idling 61 s more passes the 65 s end time: about 5 s already spent plus 61 s is past 65
        // s.
        idle(61_000);
        Dialog over = ShadowDialog.getLatestDialog();
        assertEquals("本节课上课时间已到，课程已结束", text(over, R.id.tv_msg));
        // Only confirming the over dialog finishes the activity, posting the same single event as
        // ending by hand.
        over.findViewById(R.id.btn_confirm).performClick();
        assertTrue(room.isFinishing());
        assertEquals(Arrays.asList(1006), events);
    }

    private static void touch(View board, int action, float x, float y) {
        // Down time, event time and metaState are all 0. Only the action and the coordinates vary
        // between calls.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private MusicBoardView board() {
        // The fragment is absent until a page message arrives, so this returns null rather than
        // failing.
        MusicCourseFragment page = (MusicCourseFragment) room.getSupportFragmentManager().findFragmentById(R.id.fl_music_board);
        return page == null ? null : page.getMusicView();
    }

    private void showPage(String image, int page) {
        // The student sends tag 2 with an image URL on the server's base URL and a page number.
        // This is what puts a score page on the board.
        studentSends("{\"DATA\":{\"imgUrl\":\"" + server.baseUrl() + image + "\",\"pageNum\":" + page + "},\"MSG_TAG\":2}");
    }

    private static int pixel(MusicBoardView board, float x, float y) {
        // Returns 0 while the board has no bitmap, so polling never throws. Coordinates are
        // truncated to whole pixels.
        return board.getCanvasBitmap() == null ? 0 : board.getCanvasBitmap().getPixel((int) x, (int) y);
    }

    @Test
    public void theBoardSendsAndDrawsStrokesAndKeepsThemAcrossReopening() throws Exception {
        open(3_600_000);
        joined();
        studentJoins();
        showPage("/media/score/twinkle-1.png", 1);
        waitUntil(() -> board() != null && board().getWidth() > 0);
        MusicBoardView board = board();
        // The stroke from (10,10) to (50,50) passes through (30,30), which is why that pixel must
        // now be painted.
        touch(board, MotionEvent.ACTION_DOWN, 10, 10);
        touch(board, MotionEvent.ACTION_MOVE, 50, 50);
        touch(board, MotionEvent.ACTION_UP, 50, 50);
        assertNotEquals(0, pixel(board, 30, 30));
        // Down, move and up each send one message, giving three. The first is BEGAN of type 1 with
        // userId 101, and the third is END.
        waitUntil(() -> studentGot.size() == 3);
        JSONObject first = new JSONObject(studentGot.get(0));
        assertEquals(1, first.getInt("MSG_TAG"));
        JSONObject point = first.getJSONObject("DATA");
        assertEquals("BEGAN", point.getString("status"));
        assertEquals(1, point.getInt("type"));
        assertEquals(101, point.getInt("userId"));
        assertEquals("END", new JSONObject(studentGot.get(2)).getJSONObject("DATA").getString("status"));

        // The student's points are fractions of the board size. On a 400 by 600 board, x 0.5 and y
        // 0.9 land at (200, 540).
        float x = board.getWidth() / 2f, y = board.getHeight() * 0.9f;
        studentSends("{\"DATA\":{\"x\":0.5,\"y\":0.9,\"status\":\"BEGAN\",\"type\":1,\"color\":-16776961,\"pageNum\":1,\"userId\":311},\"MSG_TAG\":1}");
        // Waits for the student's stroke to paint the board at that spot.
        waitUntil(() -> pixel(board, x, y) != 0);

        ((MusicCourseFragment) room.getSupportFragmentManager().findFragmentById(R.id.fl_music_board)).enableEraser(true);
        // With the eraser on, a tap at (30,30) clears the teacher's stroke there. It sends two
        // more messages, the first of them type 2.
        touch(board, MotionEvent.ACTION_DOWN, 30, 30);
        touch(board, MotionEvent.ACTION_UP, 30, 30);
        assertEquals(0, pixel(board, 30, 30));
        waitUntil(() -> studentGot.size() == 5);
        assertEquals(2, new JSONObject(studentGot.get(3)).getJSONObject("DATA").getInt("type"));

        showPage("/media/score/twinkle-2.png", 2);
        // Page 2 builds a new board instance, so the old reference is compared by identity.
        waitUntil(() -> board() != null && board() != board);
        showPage("/media/score/twinkle-1.png", 1);
        // Returning to page 1 gives yet another board. It must redraw the student's stroke, while
        // the erased pixel stays clear.
        waitUntil(() -> board() != null && pixel(board(), x, y) != 0);
        assertEquals(0, pixel(board(), 30, 30));
    }
}
