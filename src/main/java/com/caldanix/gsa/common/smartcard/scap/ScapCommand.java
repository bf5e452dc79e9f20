package com.caldanix.gsa.common.smartcard.scap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.G2sAmount;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * A message of the smart card application protocol (SCAP), carried as the opaque data of G2S smartCard messages.
 * On the wire a message is its one-byte command code followed by its fields, big-endian: whole numbers as 8
 * bytes, text as a 2-byte length and modified UTF-8 (as {@link DataOutputStream#writeUTF}), a direction as 1 byte
 * (0 from the EGM, 1 to the EGM), an amount as its cashable, promo and non-cashable millicents (8 bytes each).
 */
public abstract class ScapCommand {

    /**
     * Only the low 8 bits reach the wire through writeByte, and readers take the code as 0 to 255.
     * A code must lie in that range to read back as itself.
     */
    private final int code;

    protected ScapCommand(final int code) {
        this.code = code;
    }

    /** The command code (first byte). */
    public final int getCode() {
        return this.code;
    }

    /** The message as bytes. */
    public final byte[] toByteArray() {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final DataOutputStream out = new DataOutputStream(bytes);
            // The code goes first because ScapCommandFactory reads this byte to pick the class
            // that reads the fields.
            out.writeByte(this.code);
            writeFields(out);
            out.flush();
            return bytes.toByteArray();
        } catch (final IOException e) {
            throw new IllegalStateException("Unable to write " + getClass().getSimpleName(), e);
        }
    }

    /** Writes the fields after the command code. */
    protected abstract void writeFields(DataOutputStream out) throws IOException;

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    // ------------------------------------------------------------------ field codecs

    protected static void writeDirection(final DataOutputStream out, final ScDirection direction) throws IOException {
        // Anything but TO_EGM, null included, is written as 0 and reads back as FROM_EGM.
        out.writeByte(direction == ScDirection.TO_EGM ? 1 : 0);
    }

    protected static ScDirection readDirection(final DataInputStream in) throws IOException {
        final int value = in.readUnsignedByte();
        // Only 0 and 1 are directions. Any other byte makes the whole message unreadable.
        if (value > 1) {
            throw new IOException("Bad SCAP direction " + value);
        }
        return (value == 1) ? ScDirection.TO_EGM : ScDirection.FROM_EGM;
    }

    protected static void writeAmount(final DataOutputStream out, final G2sAmount amount) throws IOException {
        // Order is cashable, promo, non-cashable, 24 bytes in all. readAmount must read in the
        // same order.
        out.writeLong(amount.getCashableAmount().getValue());
        out.writeLong(amount.getPromoAmount().getValue());
        out.writeLong(amount.getNonCashAmount().getValue());
    }

    protected static G2sAmount readAmount(final DataInputStream in) throws IOException {
        final long cashable = in.readLong();
        final long promo = in.readLong();
        final long nonCash = in.readLong();
        return G2sAmount.getInstance(G2sMeterValue.getInstance(cashable), G2sMeterValue.getInstance(promo),
                G2sMeterValue.getInstance(nonCash));
    }
}
