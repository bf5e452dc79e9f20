package com.caldanix.gsa.common.smartcard.scap.caldanix;

import com.caldanix.gsa.common.smartcard.scap.ScapRequest;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the card to move money (code 0x04; fields: session id, direction, requested amount).
 */
public final class ScapTransfer extends ScapRequest {

    public static final int CODE = 0x04;

    private final long sessionId;
    private final ScDirection direction;
    private final G2sAmount reqAmt;

    /**
     * Thirty-four bytes on the wire: code 1, session id 8, direction 1, amount 24.
     */
    public ScapTransfer(final long sessionId, final ScDirection direction, final G2sAmount reqAmt) {
        super(CODE);
        this.sessionId = sessionId;
        this.direction = direction;
        this.reqAmt = reqAmt;
    }

    /**
     * Fields are read in the order writeFields writes them: session id, direction, amount. The
     * reads stay in separate statements to keep that order plain.
     */
    static ScapTransfer read(final DataInputStream in) throws IOException {
        final long sessionId = in.readLong();
        final ScDirection direction = readDirection(in);
        return new ScapTransfer(sessionId, direction, readAmount(in));
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public ScDirection getDirection() {
        return this.direction;
    }

    public G2sAmount getReqAmt() {
        return this.reqAmt;
    }

    @Override
    protected void writeFields(final DataOutputStream out) throws IOException {
        out.writeLong(this.sessionId);
        writeDirection(out, this.direction);
        writeAmount(out, this.reqAmt);
    }

    @Override
    public String toString() {
        return "ScapTransfer( session=" + this.sessionId + ", " + this.direction + ", " + this.reqAmt + " )";
    }
}
