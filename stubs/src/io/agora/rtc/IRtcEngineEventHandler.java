// Stand-in for Agora RTC SDK 3.x (io.agora.rtc, not served here): only the members this app calls.
package io.agora.rtc;

/** Engine callbacks; every method is a no-op to override. */
public abstract class IRtcEngineEventHandler {

    /**
     * These stats classes carry no fields in this stub, unlike the Agora SDK's, which hold figures
     * such as user counts, durations and quality.
     */
    public static class RtcStats {
    }

    public static class RemoteAudioStats {
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onUserMuteAudio(int uid, boolean muted) {
    }

    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
    }

    /** Quality 0 unknown, 1 excellent ... 6 down, 8 detecting; uid 0 is the local user. */
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onRemoteAudioStats(RemoteAudioStats stats) {
    }
}
