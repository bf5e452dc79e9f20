package com.caldanix.gsa.common.smartcard.scap.caldanix;

import com.caldanix.gsa.common.smartcard.scap.ScapRequest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Sets a variable of the card (code 0x03; fields: name, value).
 */
public final class ScapSetVariable extends ScapRequest {

    public static final int CODE = 0x03;

    private final String name;
    private final String value;

    /**
     * Neither text is checked here. Each must be non-null and at most 65535 encoded bytes for
     * toByteArray to succeed.
     */
    public ScapSetVariable(final String name, final String value) {
        super(CODE);
        this.name = name;
        this.value = value;
    }

    /**
     * The name is read before the value, the order writeFields uses.
     */
    static ScapSetVariable read(final DataInputStream in) throws IOException {
        final String name = in.readUTF();
        return new ScapSetVariable(name, in.readUTF());
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    protected void writeFields(final DataOutputStream out) throws IOException {
        out.writeUTF(this.name);
        out.writeUTF(this.value);
    }

    @Override
    public String toString() {
        return "ScapSetVariable( " + this.name + "=" + this.value + " )";
    }
}
