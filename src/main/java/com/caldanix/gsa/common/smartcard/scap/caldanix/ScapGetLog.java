package com.caldanix.gsa.common.smartcard.scap.caldanix;

import com.caldanix.gsa.common.smartcard.scap.ScapRequest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the card for its log entries from a number on (code 0x01; field: the starting number).
 */
public final class ScapGetLog extends ScapRequest {

    public static final int CODE = 0x01;

    private final long starting;

    /**
     * Nine bytes on the wire: the code and the 8-byte starting number. Starting 5 gives 01 00 00
     * 00 00 00 00 00 05.
     */
    public ScapGetLog(final long starting) {
        super(CODE);
        this.starting = starting;
    }

    static ScapGetLog read(final DataInputStream in) throws IOException {
        return new ScapGetLog(in.readLong());
    }

    public long getStarting() {
        return this.starting;
    }

    @Override
    protected void writeFields(final DataOutputStream out) throws IOException {
        out.writeLong(this.starting);
    }

    @Override
    public String toString() {
        return "ScapGetLog( starting=" + this.starting + " )";
    }
}
