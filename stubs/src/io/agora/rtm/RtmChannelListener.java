// Stand-in for Agora RTM SDK 1.x (io.agora.rtm, not served here): only the members this app calls.
package io.agora.rtm;

public interface RtmChannelListener {
    /** A message another member sent to the channel (never the local user's own). */
    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);
}
