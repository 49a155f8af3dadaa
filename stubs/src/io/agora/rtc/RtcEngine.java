// Stand-in for Agora RTC SDK 3.x (io.agora.rtc, not served here): only the members this app calls.
// Local only, no media: engines in this process that join the same channel see each other
// (onUserJoined / onUserOffline). Callbacks are posted on the main Looper. Setters return 0
// (or -7 after destroy()).
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_INITIALIZED = -7;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final Random RANDOM = new Random();

    private final IRtcEngineEventHandler handler;
    private boolean destroyed;
    private String channel;
    private int uid;
    private boolean joined;   // between joinChannel and leaveChannel
    private boolean inChannel; // after onJoinChannelSuccess was delivered
    private int session;

    protected RtcEngine(Context context, String appId, IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null) throw new IllegalArgumentException("context is null");
        RtcEngine engine = new RtcEngine(context, appId, handler);
        synchronized (ENGINES) {
            ENGINES.add(engine);
        }
        return engine;
    }

    /** Leaves and releases every engine created in this process. */
    public static void destroy() {
        List<RtcEngine> all;
        synchronized (ENGINES) {
            all = new ArrayList<>(ENGINES);
        }
        for (RtcEngine engine : all) {
            engine.leaveChannel();
            engine.destroyed = true;
        }
        synchronized (ENGINES) {
            ENGINES.removeAll(all);
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (destroyed) return ERR_NOT_INITIALIZED;
        if (channelName == null || channelName.isEmpty()) return ERR_INVALID_ARGUMENT;
        final int mySession;
        synchronized (ENGINES) {
            if (joined) return ERR_JOIN_CHANNEL_REJECTED;
            joined = true;
            channel = channelName;
            uid = optionalUid != 0 ? optionalUid : 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            mySession = ++session;
        }
        post(() -> {
            List<RtcEngine> peers;
            synchronized (ENGINES) {
                if (session != mySession || !joined) return;
                inChannel = true;
                peers = peersInChannel();
            }
            // The elapsed time is always 0 in this stub, unlike the Agora SDK, which passes the
            // milliseconds from joinChannel until the callback.
            if (handler != null) handler.onJoinChannelSuccess(channel, uid, 0);
            for (RtcEngine peer : peers) {
                if (handler != null) handler.onUserJoined(peer.uid, 0);
                if (peer.handler != null) peer.handler.onUserJoined(uid, 0);
            }
            // Network quality is reported only once, as excellent both ways, in this stub, unlike
            // the Agora SDK, which reports it for each user about every two seconds while in the
            // channel.
            if (handler != null) handler.onNetworkQuality(0, 1, 1);
        });
        return 0;
    }

    public int leaveChannel() {
        if (destroyed) return ERR_NOT_INITIALIZED;
        final List<RtcEngine> peers;
        final int myUid;
        synchronized (ENGINES) {
            if (!joined) return 0;
            peers = inChannel ? peersInChannel() : new ArrayList<>();
            joined = false;
            inChannel = false;
            myUid = uid;
            session++;
        }
        post(() -> {
            for (RtcEngine peer : peers) {
                if (peer.handler != null) peer.handler.onUserOffline(myUid, 0);
            }
        });
        return 0;
    }

    private List<RtcEngine> peersInChannel() {
        List<RtcEngine> peers = new ArrayList<>();
        for (RtcEngine e : ENGINES) {
            if (e != this && e.inChannel && channel.equals(e.channel)) peers.add(e);
        }
        return peers;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private int ok() {
        return destroyed ? ERR_NOT_INITIALIZED : 0;
    }

    public int setChannelProfile(int profile) { return ok(); }

    public int setClientRole(int role) { return ok(); }

    public int enableAudio() { return ok(); }

    public int enableVideo() { return ok(); }

    public int enableWebSdkInteroperability(boolean enabled) { return ok(); }

    public int setParameters(String parameters) { return ok(); }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return ok(); }

    public int setAudioProfile(int profile, int scenario) { return ok(); }

    public int enableDualStreamMode(boolean enabled) { return ok(); }

    public int setEnableSpeakerphone(boolean enabled) { return ok(); }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) { return ok(); }

    public int setupLocalVideo(VideoCanvas local) { return ok(); }

    public int setupRemoteVideo(VideoCanvas remote) { return ok(); }

    public int startPreview() { return ok(); }

    public int setRemoteRenderMode(int uid, int renderMode) { return ok(); }

    public int setLocalVideoMirrorMode(int mode) { return ok(); }

    public int muteLocalAudioStream(boolean muted) { return ok(); }

    public int muteLocalVideoStream(boolean muted) { return ok(); }

    public int muteRemoteAudioStream(int uid, boolean muted) { return ok(); }

    public int muteRemoteVideoStream(int uid, boolean muted) { return ok(); }

    public int muteAllRemoteAudioStreams(boolean muted) { return ok(); }

    public int muteAllRemoteVideoStreams(boolean muted) { return ok(); }

    public int setRemoteVideoStreamType(int uid, int streamType) { return ok(); }

    public int setRemoteDefaultVideoStreamType(int streamType) { return ok(); }
}
