// Stand-in for Agora RTM SDK 1.x (io.agora.rtm, not served here): only the members this app calls.
// Local only: clients in this process log in at once (any token), channels of the same id deliver
// messages to the other members, peer messages go to the logged-in client of that user id.
// Callbacks are posted on the main Looper.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtmClient {
    static final Object LOCK = new Object();
    private static final Map<String, RtmClient> ONLINE = new HashMap<>();

    private final RtmClientListener listener;
    private final Set<String> subscribedPeers = new HashSet<>();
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
            if (listener != null) listener.onConnectionStateChanged(3, 2);
            if (callback != null) callback.onSuccess(null);
        });
        notifySubscribers(userId, 0);
    }

    public void logout(ResultCallback<Void> callback) {
        String id = leaveAll();
        post(() -> {
            if (listener != null) listener.onConnectionStateChanged(1, 6);
            if (callback != null) callback.onSuccess(null);
        });
        if (id != null) notifySubscribers(id, 2);
    }

    private void forceOut() {
        leaveAll();
        post(() -> {
            if (listener != null) listener.onConnectionStateChanged(5, 8);
        });
    }

    /** Leaves every channel and goes offline; returns the user id that was online, or null. */
    private String leaveAll() {
        List<RtmChannel> joined;
        String id;
        synchronized (LOCK) {
            joined = new ArrayList<>(channels);
            id = loggedIn ? userId : null;
            loggedIn = false;
            if (id != null && ONLINE.get(id) == this) ONLINE.remove(id);
        }
        for (RtmChannel channel : joined) channel.leave(null);
        return id;
    }

    public RtmMessage createMessage() {
        return new RtmMessage();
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

    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        sendMessageToPeer(peerId, message, null, callback);
    }

    /** Fails with 3 (peer unreachable) when no client of that user id is logged in. */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        RtmClient peer;
        String from;
        synchronized (LOCK) {
            if (!loggedIn) {
                post(() -> fail(callback, 102, "not logged in"));
                return;
            }
            peer = peerId == null ? null : ONLINE.get(peerId);
            from = userId;
        }
        if (peer == null) {
            post(() -> fail(callback, 3, "peer unreachable"));
            return;
        }
        RtmMessage delivered = message.copyForDelivery();
        post(() -> {
            if (peer.listener != null && peer.loggedIn) peer.listener.onMessageReceived(delivered, from);
            if (callback != null) callback.onSuccess(null);
        });
    }

    /** Reports the peers' current states now and whenever they log in or out. */
    public void subscribePeersOnlineStatus(Set<String> peerIds, ResultCallback<Void> callback) {
        Map<String, Integer> states = new HashMap<>();
        synchronized (LOCK) {
            for (String id : peerIds) {
                subscribedPeers.add(id);
                states.put(id, ONLINE.containsKey(id) ? 0 : 2);
            }
        }
        post(() -> {
            if (callback != null) callback.onSuccess(null);
            if (listener != null && !states.isEmpty()) listener.onPeersOnlineStatusChanged(states);
        });
    }

    public void release() {
        leaveAll();
    }

    private static void notifySubscribers(String id, int state) {
        List<RtmClient> watchers = new ArrayList<>();
        synchronized (LOCK) {
            for (RtmClient c : ONLINE.values()) {
                if (c.subscribedPeers.contains(id) && !id.equals(c.userId)) watchers.add(c);
            }
        }
        for (RtmClient c : watchers) {
            post(() -> {
                if (c.listener != null) c.listener.onPeersOnlineStatusChanged(Collections.singletonMap(id, state));
            });
        }
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) callback.onFailure(new ErrorInfo(code, description));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
