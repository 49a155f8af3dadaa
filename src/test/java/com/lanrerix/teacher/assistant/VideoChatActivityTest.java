/*
 * Runs the call screen against the real RTC and RTM managers, with a second RtcEngine playing the
 * main teacher who joins the same channel as uid 201. Where the managers give no access, tests
 * reach private state by reflection: the RTC event handler, to fake network reports, and the RTM
 * client field, to put in one whose logins fail. Retry behaviour is checked by advancing the main
 * looper with idle() and reading the latest loading dialog's text. The managers are singletons, so
 * anything a test swaps or registers is undone in a finally block.
 */
package com.lanrerix.teacher.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrerix.common.agora.sdk.listener.RtcEventListener;
import com.lanrerix.common.agora.sdk.manager.RtcManager;
import com.lanrerix.common.agora.sdk.manager.RtmManager;
import com.lanrerix.common.agora.sdk.manager.SdkManager;
import com.lanrerix.common.utils.LoadingDialog;
import com.lanrerix.teacher.assistant.ui.activitys.VideoChatActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StoreProbe;

/** The call TeacherMainActivity starts (main teacher 201, channel userId + teacherId), and the base class's retries. */
public class VideoChatActivityTest extends AppTestSupport {
    private ActivityController<VideoChatActivity> controller;
    private VideoChatActivity call;
    /**
     * Engine of the simulated main teacher; it stays null until a test joins with it.
     */
    private RtcEngine teacher;

    @After
    public void leave() {
        if (controller != null) controller.destroy();
        if (teacher != null) teacher.leaveChannel();
        // Lets the main-looper work queued by destroy and leaveChannel run before the next test
        // starts.
        idle(100);
    }

    private void open(String channelId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantCallPermissions();
        loggedIn(PHONE, PASSWORD);
        Intent intent = new Intent(app, VideoChatActivity.class).putExtra("nameExtra", "王雅琴").putExtra("tagExtra", 1)
                .putExtra("userId", "101").putExtra("channelId", channelId);
        controller = Robolectric.buildActivity(VideoChatActivity.class, intent).setup();
        call = controller.get();
    }

    private String text(int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    private static String loading() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_loading)).getText().toString();
    }

    @Test
    public void theCallJoinsTheCallersChannelShowsBothVideosAndHangsUp() throws Exception {
        open("101201");
        waitUntil(() -> call.getInit());
        assertFalse(LoadingDialog.INSTANCE.isLoadingShowing());
        assertEquals("王雅琴", text(R.id.tv_name));
        assertTrue(((ViewGroup) call.findViewById(R.id.fl_local_preview)).getChildAt(0) instanceof SurfaceView);
        List<Integer> left = new ArrayList<>();
        teacher = RtcEngine.create(call, "", new IRtcEngineEventHandler() {
            @Override
            public void onUserOffline(int uid, int reason) {
                left.add(uid);
            }
        });
        // Joins as uid 201 on the channel given to the screen, which is what makes the remote
        // video appear in the container.
        teacher.joinChannel(null, "101201", null, 201);
        waitUntil(() -> ((ViewGroup) call.findViewById(R.id.video_container)).getChildCount() == 1);
        assertEquals("通话中", text(R.id.tv_call_state));
        call.findViewById(R.id.btn_hang_up).performClick();
        assertTrue(call.isFinishing());
        controller.destroy();
        controller = null;
        // The peer sees uid 101, the userId extra the screen joined with, go offline once the
        // destroyed screen has left the channel.
        waitUntil(() -> left.contains(101));
    }

    @Test
    public void poorNetworkAndADroppedPeerAreToldToTheUser() throws Exception {
        open("101201");
        waitUntil(() -> call.getInit());
        // RtcManager keeps its handler private, so it is read by reflection in order to report
        // network quality without a real network.
        Field field = RtcManager.class.getDeclaredField("eventHandler");
        field.setAccessible(true);
        IRtcEngineEventHandler engine = (IRtcEngineEventHandler) field.get(RtcManager.get());
        // A report for the local user (uid 0) with transmit quality 3 shows the unstable-network
        // toast.
        engine.onNetworkQuality(0, 3, 1);
        assertEquals("您的网络不稳定，请检查或更换网络", ShadowToast.getTextOfLatestToast());
        // A report for another uid with quality 6 both ways gives the dropped-peer message
        // instead.
        engine.onNetworkQuality(2101201, 6, 6);
        assertEquals("学生已掉线，请检查或更换网络", ShadowToast.getTextOfLatestToast());
        int shown = ShadowToast.shownToastCount();
        // These two reports must show no new toast, so the toast count stays where it was.
        engine.onNetworkQuality(0, 8, 8);
        engine.onNetworkQuality(0, 1, 2);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void aFailedJoinIsRetriedEveryTenSecondsAndGivenUpAfterThree() throws Exception {
        // An empty channel id makes the join fail, which starts the retry cycle.
        open("");
        assertEquals("加载中...", loading());
        // Timeline: the first failure shows the retry message by 10.5 s, it is still retrying at
        // 35.5 s, and by 40.5 s the give-up message is showing; 30 s later that same dialog is
        // still the latest, so no further retry ran.
        idle(10_500);
        assertEquals("加载失败，正在重新加载...", loading());
        idle(25_000);
        assertEquals("加载失败，正在重新加载...", loading());
        idle(5_000);
        assertEquals("加载失败，建议重启APP...", loading());
        Dialog gaveUp = ShadowDialog.getLatestDialog();
        idle(30_000);
        assertTrue(gaveUp.isShowing());
        assertTrue(gaveUp == ShadowDialog.getLatestDialog());
        assertFalse(call.getInit());
    }

    @Test
    public void aListenerThatLeavesDuringAnEventLetsTheNextOneHearIt() throws Exception {
        open("101201");
        waitUntil(() -> call.getInit());
        List<Integer> joined = new ArrayList<>();
        RtcEventListener once = new RtcEventListener() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                // Removing itself while the event is being handed out must neither throw nor make
                // the listener after it miss the event.
                RtcManager.get().unregisterListener(this);
            }
        };
        RtcEventListener next = new RtcEventListener() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                joined.add(uid);
            }
        };
        RtcManager.get().registerListener(once);
        RtcManager.get().registerListener(next);
        try {
            teacher = RtcEngine.create(call, "", new IRtcEngineEventHandler() { });
            teacher.joinChannel(null, "101201", null, 201);
            waitUntil(() -> ((ViewGroup) call.findViewById(R.id.video_container)).getChildCount() == 1);
            assertEquals(Arrays.asList(201), joined);
        } finally {
            // RtcManager is a singleton, so a listener left registered would go on receiving
            // events in later tests.
            RtcManager.get().unregisterListener(next);
        }
    }

    /**
     * Counts every dialog shown during the test, not only the latest one, whose loading label has
     * the given text.
     */
    private static long shown(String loading) {
        return ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(R.id.textview_loading))
                .filter(t -> t != null && loading.equals(t.getText().toString())).count();
    }

    /** An RTM client with no network: its first 60 logins fail a second later. */
    private static class OfflineRtm extends RtmClient {
        /**
         * Counts down on each login; after 60 calls, login does nothing at all.
         */
        private int failures = 60;

        OfflineRtm() {
            super(null, "", null);
        }

        @Override
        public void login(String token, String userId, ResultCallback<Void> callback) {
            if (failures-- > 0) new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onFailure(new ErrorInfo(1, "offline")), 1000);
        }
    }

    @Test
    public void aLoginThatKeepsFailingIsRetriedEveryTenSecondsAndGivenUpAfterThree() throws Exception {
        // The RTM client sits in a private field declared in SdkManager; it is swapped on the
        // RtmManager singleton and put back in finally so later tests get the real one.
        Field sdk = SdkManager.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        Object rtm = sdk.get(RtmManager.get());
        sdk.set(RtmManager.get(), new OfflineRtm());
        try {
            open("101201");
            idle(45_000);
            // Over 45 s of looper time, with each login failing a second after it is made, the
            // retry message is shown four times before the give-up message.
            assertEquals(4, shown("加载失败，正在重新加载..."));
            assertEquals("加载失败，建议重启APP...", loading());
        } finally {
            sdk.set(RtmManager.get(), rtm);
        }
    }

    @Test
    public void leavingTheCallRecordsTheExitAtTheServer() throws Exception {
        open("101201");
        waitUntil(() -> call.getInit());
        controller.destroy();
        controller = null;
        // The channel id is also the course id under which the server files behaviour records;
        // leaving the call must record both codes 15 and 16.
        waitUntil(() -> StoreProbe.behaviours(server, "101201").containsAll(Arrays.asList(15, 16)));
    }
}
