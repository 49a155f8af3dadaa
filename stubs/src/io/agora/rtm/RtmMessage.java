// Stand-in for Agora RTM SDK 1.x (io.agora.rtm, not served here): only the members this app calls.
package io.agora.rtm;

/** A text message; make one with RtmClient.createMessage(). */
public class RtmMessage {
    private String text = "";
    private long serverReceivedTs;

    RtmMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** When the message was delivered (ms since epoch); 0 for a message not yet sent. */
    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    RtmMessage copyForDelivery() {
        RtmMessage copy = new RtmMessage();
        copy.text = text;
        copy.serverReceivedTs = System.currentTimeMillis();
        return copy;
    }
}
