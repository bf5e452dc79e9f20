package uber.core.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Passes a byte stream through unchanged unless it starts with a UTF-16 byte order mark; such a
 * stream is decoded as UTF-16 and handed on as UTF-8 (without the mark), so readers that expect
 * UTF-8 can read files saved as UTF-16. The check is made on the first read.
 */
public class Utf16FilterInputStream extends InputStream {

    private final InputStream source;

    /**
     * Null until the first read or available call; then the pushback stream or the decoded UTF-8
     * copy, kept for all later calls.
     */
    private InputStream in;

    public Utf16FilterInputStream(final InputStream source) {
        this.source = source;
    }

    @Override
    public int read() throws IOException {
        return stream().read();
    }

    @Override
    public int read(final byte[] buffer, final int offset, final int length) throws IOException {
        return stream().read(buffer, offset, length);
    }

    @Override
    public int available() throws IOException {
        return stream().available();
    }

    @Override
    public void close() throws IOException {
        // Closes the source even when it was never read.
        this.source.close();
    }

    private InputStream stream() throws IOException {
        if (this.in == null) {
            this.in = convert(this.source);
        }
        return this.in;
    }

    private static InputStream convert(final InputStream source) throws IOException {
        final PushbackInputStream pushback = new PushbackInputStream(source, 2);
        final int first = pushback.read();
        // When the stream ends after one byte, second stays -1, so no mark matches and only that
        // byte is pushed back.
        final int second = first < 0 ? -1 : pushback.read();
        final boolean bigEndian = first == 0xFE && second == 0xFF;
        final boolean littleEndian = first == 0xFF && second == 0xFE;
        if (bigEndian || littleEndian) {
            // The rest of the stream, without the two mark bytes, is read into memory at once.
            final String text = new String(pushback.readAllBytes(), bigEndian ? StandardCharsets.UTF_16BE : StandardCharsets.UTF_16LE);
            return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        }
        if (second >= 0) {
            // Pushed back in reverse so first comes out first again; the buffer size of 2 holds
            // both.
            pushback.unread(second);
        }
        if (first >= 0) {
            pushback.unread(first);
        }
        return pushback;
    }
}
