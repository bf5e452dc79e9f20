package com.caldanix.gsa.common.smartcard.scap.caldanix;

import com.caldanix.gsa.common.smartcard.scap.ScapCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads SCAP messages: the first byte names the command, the rest are its fields; trailing bytes are refused.
 */
public final class ScapCommandFactory {

    private ScapCommandFactory() {
    }

    /**
     * The message in the bytes.
     *
     * @throws IOException when the bytes are empty, truncated, too long, or name no known command
     */
    public static ScapCommand newInstance(final byte[] buffer) throws IOException {
        // Checked first so an empty buffer gets its own message instead of the EOFException
        // readUnsignedByte would raise.
        if (buffer == null || buffer.length == 0) {
            throw new IOException("An empty SCAP message");
        }
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));
        final int code = in.readUnsignedByte();
        final ScapCommand command;
        // A new command class needs a case here as well as its CODE. A code without a case is
        // refused.
        switch (code) {
            case ScapGetLog.CODE:
                command = ScapGetLog.read(in);
                break;
            case ScapGetVariable.CODE:
                command = ScapGetVariable.read(in);
                break;
            case ScapSetVariable.CODE:
                command = ScapSetVariable.read(in);
                break;
            case ScapTransfer.CODE:
                command = ScapTransfer.read(in);
                break;
            case ScapLog.CODE:
                command = ScapLog.read(in);
                break;
            case ScapVariable.CODE:
                command = ScapVariable.read(in);
                break;
            case ScapTransferAck.CODE:
                command = ScapTransferAck.read(in);
                break;
            default:
                throw new IOException(String.format("Unknown SCAP command code 0x%02x", code));
        }
        // available() on a ByteArrayInputStream is the exact count of unread bytes, so any excess
        // is caught. A short buffer has already failed with EOFException in the reads.
        if (in.available() > 0) {
            throw new IOException(in.available() + " bytes follow the SCAP " + command.getClass().getSimpleName());
        }
        return command;
    }
}
