package com.caldanix.gsa.common.multicast;

/**
 * One multicast packet as received: its message id, its payload (a g2sMessage) and whether its MAC matched the
 * key in force.
 */
public final class MTPPacket {

    private final long messageId;

    private final byte[] payload;

    private final boolean macValid;

    /**
     * Creates the packet.
     *
     * @param messageId the message id
     * @param payload the payload
     * @param macValid true when the MAC matched
     */
    public MTPPacket(final long messageId, final byte[] payload, final boolean macValid) {
        this.messageId = messageId;
        // Copied here and again in getPayload, so neither the caller's array nor a reader's
        // changes alter the packet.
        this.payload = payload.clone();
        this.macValid = macValid;
    }

    public long getMessageId() {
        return this.messageId;
    }

    /**
     * Gets the payload.
     *
     * @return a copy of the bytes
     */
    public byte[] getPayload() {
        return this.payload.clone();
    }

    /**
     * Also false when decode had no security parameters to check with.
     */
    public boolean isMacValid() {
        return this.macValid;
    }

    @Override
    public String toString() {
        return "MTPPacket( messageId=" + this.messageId + ", " + this.payload.length + " bytes, macValid=" + this.macValid
                + " )";
    }
}
