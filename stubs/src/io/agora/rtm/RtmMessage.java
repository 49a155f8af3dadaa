// Stand-in for Agora RTM SDK 1.x (io.agora.rtm, not served here): only the members this app calls.
package io.agora.rtm;

/** A text message; make one with RtmClient.createMessage(). */
public class RtmMessage {
    private String text = "";

    RtmMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    RtmMessage copyForDelivery() {
        RtmMessage copy = new RtmMessage();
        copy.text = text;
        return copy;
    }
}
