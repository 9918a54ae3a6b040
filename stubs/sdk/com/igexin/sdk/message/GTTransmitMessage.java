/* Stand-in for Getui's GTTransmitMessage (com.igexin.sdk.message), which no registry here serves:
   a pass-through push message carrying the sender's payload bytes. */
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
