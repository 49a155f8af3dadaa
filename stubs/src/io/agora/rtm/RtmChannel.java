// Stand-in for Agora RTM SDK 1.x (io.agora.rtm, not served here): only the members this app calls.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A channel handle of one client; made by RtmClient.createChannel(). */
public class RtmChannel {
    /**
     * Membership lives only in this static map, so a message reaches only RtmChannel objects in
     * the same app process, unlike Agora RTM, which relays channel messages through its servers to
     * members on other devices.
     */
    private static final Map<String, List<RtmChannel>> JOINED = new HashMap<>();

    private final RtmClient client;
    private final String id;
    private final RtmChannelListener listener;
    private boolean joined;
    private String memberId;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    /** Fails with 102 when the client is not logged in. */
    public void join(ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (!client.loggedIn) {
                RtmClient.post(() -> RtmClient.fail(callback, 102, "not logged in"));
                return;
            }
            if (joined) {
                RtmClient.post(() -> { if (callback != null) callback.onSuccess(null); });
                return;
            }
            joined = true;
            memberId = client.userId;
            client.channels.add(this);
            List<RtmChannel> members = JOINED.computeIfAbsent(id, k -> new ArrayList<>());
            members.add(this);
        }
        RtmClient.post(() -> { if (callback != null) callback.onSuccess(null); });
    }

    public void leave(ResultCallback<Void> callback) {
        synchronized (RtmClient.LOCK) {
            if (!joined) {
                RtmClient.post(() -> { if (callback != null) callback.onSuccess(null); });
                return;
            }
            joined = false;
            client.channels.remove(this);
            List<RtmChannel> members = JOINED.get(id);
            members.remove(this);
            if (members.isEmpty()) JOINED.remove(id);
        }
        RtmClient.post(() -> { if (callback != null) callback.onSuccess(null); });
    }

    /** Delivers a copy to every other member's listener (not back to the sender). */
    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        List<RtmChannel> others;
        synchronized (RtmClient.LOCK) {
            if (!joined) {
                RtmClient.post(() -> RtmClient.fail(callback, 4, "not in channel"));
                return;
            }
            others = new ArrayList<>(JOINED.get(id));
            others.remove(this);
        }
        RtmChannelMember from = new RtmChannelMember(memberId, id);
        RtmClient.post(() -> {
            for (RtmChannel other : others) {
                if (other.listener != null && other.joined) other.listener.onMessageReceived(message.copyForDelivery(), from);
            }
            if (callback != null) callback.onSuccess(null);
        });
    }

    public void release() {
        leave(null);
    }
}
