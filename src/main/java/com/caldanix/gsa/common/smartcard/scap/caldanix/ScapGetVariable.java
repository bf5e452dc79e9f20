package com.caldanix.gsa.common.smartcard.scap.caldanix;

import com.caldanix.gsa.common.smartcard.scap.ScapRequest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Asks the card for the value of a variable (code 0x02; field: the name).
 */
public final class ScapGetVariable extends ScapRequest {

    public static final int CODE = 0x02;

    private final String name;

    /**
     * On the wire: code, 2-byte length, then modified UTF-8. The name "abc" takes 1 + 2 + 3 = 6
     * bytes. The name must be non-null and at most 65535 encoded bytes to be written.
     */
    public ScapGetVariable(final String name) {
        super(CODE);
        this.name = name;
    }

    static ScapGetVariable read(final DataInputStream in) throws IOException {
        return new ScapGetVariable(in.readUTF());
    }

    public String getName() {
        return this.name;
    }

    @Override
    protected void writeFields(final DataOutputStream out) throws IOException {
        out.writeUTF(this.name);
    }

    @Override
    public String toString() {
        return "ScapGetVariable( " + this.name + " )";
    }
}
