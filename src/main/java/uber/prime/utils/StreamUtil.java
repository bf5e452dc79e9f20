package uber.prime.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import uber.prime.types.CharacterSet;

/**
 * Stream helpers: opening a file, reading a stream as text and quiet close.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    /** Thrown when a stream cannot be opened. */
    public static class StreamUtilException extends Exception {
        private static final long serialVersionUID = 1L;

        public StreamUtilException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The caller owns the returned stream and must close it. The exception message carries the
     * file name and the JDK's own reason.
     */
    public static InputStream open(final String fileName) throws StreamUtilException {
        try {
            return new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            throw new StreamUtilException("Cannot open " + fileName + ": " + e.getMessage(), e);
        }
    }

    /** Reads the rest of the stream as text (the stream is not closed). */
    public static String readStreamAsString(final InputStream in, final CharacterSet characterSet) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole stream is held in memory and decoded once, so a multi-byte character is never
        // split across reads.
        in.transferTo(out);
        return new String(out.toByteArray(), characterSet.getCharset());
    }

    /** Closes quietly (null is ignored). */
    public static void close(final AutoCloseable c) {
        FileUtil.close(c);
    }
}
