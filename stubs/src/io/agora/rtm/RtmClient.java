// Stand-in for Agora RTM SDK 1.x (io.agora.rtm, not served here): only the members this app calls.
// Local only: clients in this process log in at once (any token), channels of the same id deliver
// messages to the other members.
// Callbacks are posted on the main Looper.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtmClient {
    static final Object LOCK = new Object();
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();

    private final RtmClientListener listener;
    final List<RtmChannel> channels = new ArrayList<>();
    String userId;
    boolean loggedIn;

    protected RtmClient(Context context, String appId, RtmClientListener listener) {
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (context == null) throw new IllegalArgumentException("context is null");
        return new RtmClient(context, appId, listener);
    }

    /** Succeeds for any non-empty user id (again for the same id); a user logged in elsewhere is pushed out. */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        RtmClient previous;
        synchronized (LOCK) {
            if (userId == null || userId.trim().isEmpty()) {
                post(() -> fail(callback, 3, "invalid user id"));
                return;
            }
            if (loggedIn && !userId.equals(this.userId)) {
                post(() -> fail(callback, 8, "already logged in as " + this.userId));
                return;
            }
            this.userId = userId;
            loggedIn = true;
            previous = ONLINE.put(userId, this);
        }
        if (previous != null && previous != this) previous.forceOut();
        post(() -> {
            // Only the connected state is reported in this stub, unlike the RTM SDK, which first
            // reports connecting with reason login and then connected.
            if (listener != null) listener.onConnectionStateChanged(3, 2);
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void logout(ResultCallback<Void> callback) {
        leaveAll();
        post(() -> {
            if (listener != null) listener.onConnectionStateChanged(1, 6);
            if (callback != null) callback.onSuccess(null);
        });
    }

    private void forceOut() {
        leaveAll();
        post(() -> {
            if (listener != null) listener.onConnectionStateChanged(5, 8);
        });
    }

    /** Leaves every channel and goes offline. */
    private void leaveAll() {
        List<RtmChannel> joined;
        String id;
        synchronized (LOCK) {
            joined = new ArrayList<>(channels);
            id = loggedIn ? userId : null;
            loggedIn = false;
            if (id != null && ONLINE.get(id) == this) ONLINE.remove(id);
        }
        for (RtmChannel channel : joined) channel.leave(null);
    }

    public RtmMessage createMessage(String text) {
        RtmMessage message = new RtmMessage();
        message.setText(text);
        return message;
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        if (channelId == null || channelId.isEmpty()) return null;
        return new RtmChannel(this, channelId, listener);
    }

    public void release() {
        leaveAll();
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) callback.onFailure(new ErrorInfo(code, description));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
