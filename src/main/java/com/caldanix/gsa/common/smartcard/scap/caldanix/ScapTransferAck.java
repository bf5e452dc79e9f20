package com.caldanix.gsa.common.smartcard.scap.caldanix;

import com.caldanix.gsa.common.smartcard.scap.ScapCommand;
import com.caldanix.gsa.common.smartcard.types.ScLogEntry;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The card's answer to a transfer (code 0x84; fields: session id, amount transferred, exception as 1 byte: 0 none,
 * 1 unknown).
 */
public final class ScapTransferAck extends ScapCommand {

    public static final int CODE = 0x84;

    private final long sessionId;
    private final G2sAmount transAmt;
    private final ScLogEntry.Exception exception;

    /**
     * Also 34 bytes on the wire: code 1, session id 8, transferred amount 24, exception 1.
     */
    public ScapTransferAck(final long sessionId, final G2sAmount transAmt, final ScLogEntry.Exception exception) {
        super(CODE);
        this.sessionId = sessionId;
        this.transAmt = transAmt;
        this.exception = exception;
    }

    static ScapTransferAck read(final DataInputStream in) throws IOException {
        final long sessionId = in.readLong();
        final G2sAmount transAmt = readAmount(in);
        final int exception = in.readUnsignedByte();
        // The byte is the enum ordinal. Bytes beyond the last constant are refused rather than
        // mapped.
        if (exception >= ScLogEntry.Exception.values().length) {
            throw new IOException("Bad SCAP transfer exception " + exception);
        }
        return new ScapTransferAck(sessionId, transAmt, ScLogEntry.Exception.values()[exception]);
    }

    public long getSessionId() {
        return this.sessionId;
    }

    public G2sAmount getTransAmt() {
        return this.transAmt;
    }

    public ScLogEntry.Exception getException() {
        return this.exception;
    }

    @Override
    protected void writeFields(final DataOutputStream out) throws IOException {
        out.writeLong(this.sessionId);
        writeAmount(out, this.transAmt);
        // ordinal() makes the order of ScLogEntry.Exception part of the wire format. Reordering it
        // changes what existing bytes mean.
        out.writeByte(this.exception.ordinal());
    }

    @Override
    public String toString() {
        return "ScapTransferAck( session=" + this.sessionId + ", " + this.transAmt + ", " + this.exception + " )";
    }
}
