package uber.core.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

/**
 * Gzip helpers.
 */
public final class GzipUtil {

    private GzipUtil() {
    }

    /**
     * Decodes base64 text holding gzip-compressed UTF-8 text and returns the text.
     *
     * @throws IOException when the data is not gzip
     * @throws IllegalArgumentException when the text is not base64
     */
    public static String decodeGzipBase64(final String base64) throws IOException {
        // The MIME decoder skips line breaks and other characters outside the base64 alphabet, so
        // wrapped text decodes. Null input throws NullPointerException.
        final byte[] compressed = Base64.getMimeDecoder().decode(base64.trim());
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            // The whole text is held in memory; malformed UTF-8 sequences become replacement
            // characters.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
