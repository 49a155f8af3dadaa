// Stand-in for Agora RTM SDK 1.x (io.agora.rtm, not served here): only the members this app calls.
package io.agora.rtm;

import java.util.Map;

public interface RtmClientListener {
    /** state: 1 disconnected, 2 connecting, 3 connected, 4 reconnecting, 5 aborted;
     *  reason: 1 login, 2 login success, 3 login failure, 6 logout, 8 remote login. */
    void onConnectionStateChanged(int state, int reason);

    /** Subscribed peers' states: 0 online, 1 unreachable, 2 offline. */
    void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus);
}
