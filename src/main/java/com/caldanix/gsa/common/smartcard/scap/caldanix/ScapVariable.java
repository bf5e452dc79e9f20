package com.caldanix.gsa.common.smartcard.scap.caldanix;

import com.caldanix.gsa.common.smartcard.scap.ScapCommand;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The card's answer with the value of a variable (code 0x82; fields: name, value).
 */
public final class ScapVariable extends ScapCommand {

    public static final int CODE = 0x82;

    private final String name;
    private final String value;

    public ScapVariable(final String name, final String value) {
        super(CODE);
        this.name = name;
        // A null value becomes the empty string so writeUTF, which needs non-null text, can write
        // it. Such a value reads back as "", not null.
        this.value = (value == null) ? "" : value;
    }

    static ScapVariable read(final DataInputStream in) throws IOException {
        final String name = in.readUTF();
        return new ScapVariable(name, in.readUTF());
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
        return "ScapVariable( " + this.name + "=" + this.value + " )";
    }
}
