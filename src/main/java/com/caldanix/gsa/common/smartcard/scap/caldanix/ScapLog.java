package com.caldanix.gsa.common.smartcard.scap.caldanix;

import com.caldanix.gsa.common.smartcard.scap.ScapCommand;
import com.caldanix.gsa.common.smartcard.types.ScLogEntry;
import com.caldanix.gsa.common.smartcard.types.ScLogEntryImpl;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.G2sAmount;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The card's answer with log entries (code 0x81; fields: a 2-byte count, then per entry its number, direction,
 * entity, requested amount, transferred amount and exception byte).
 */
public final class ScapLog extends ScapCommand {

    public static final int CODE = 0x81;

    /**
     * The count goes out as an unsigned 2-byte field, so 65535 is the most it can hold.
     */
    private static final int MAX_ENTRIES = 0xFFFF;

    private final List<ScLogEntry> entries;

    public ScapLog(final Collection<? extends ScLogEntry> entries) {
        super(CODE);
        // Refused here because writeShort keeps only the low 16 bits and would write a wrong
        // count.
        if (entries.size() > MAX_ENTRIES) {
            throw new IllegalArgumentException("A SCAP log holds at most " + MAX_ENTRIES + " entries");
        }
        // Copied, so later changes to the caller's collection don't reach the message.
        this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
    }

    static ScapLog read(final DataInputStream in) throws IOException {
        // Read as unsigned, so the list is preallocated for at most 65535 entries whatever the
        // bytes say.
        final int count = in.readUnsignedShort();
        final List<ScLogEntry> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            final long number = in.readLong();
            final ScDirection direction = readDirection(in);
            final String entity = in.readUTF();
            final G2sAmount reqAmt = readAmount(in);
            final G2sAmount transAmt = readAmount(in);
            final int exception = in.readUnsignedByte();
            // The byte is the enum ordinal, as writeFields writes it. Reordering
            // ScLogEntry.Exception changes what each byte means.
            if (exception >= ScLogEntry.Exception.values().length) {
                throw new IOException("Bad SCAP log exception " + exception);
            }
            entries.add(new ScLogEntryImpl(number, direction, entity, reqAmt, transAmt,
                    ScLogEntry.Exception.values()[exception]));
        }
        return new ScapLog(entries);
    }

    public List<ScLogEntry> getEntries() {
        return this.entries;
    }

    @Override
    protected void writeFields(final DataOutputStream out) throws IOException {
        // Each entry takes 60 bytes plus its entity's encoded length (8 + 1 + 2 + n + 24 + 24 +
        // 1). An empty log is 3 bytes.
        out.writeShort(this.entries.size());
        for (final ScLogEntry entry : this.entries) {
            out.writeLong(entry.getNumber());
            writeDirection(out, entry.getDirection());
            out.writeUTF(entry.getEntity());
            writeAmount(out, entry.getReqAmt());
            writeAmount(out, entry.getTransAmt());
            out.writeByte(entry.getException().ordinal());
        }
    }

    @Override
    public String toString() {
        return "ScapLog( entries=" + this.entries.size() + " )";
    }
}
