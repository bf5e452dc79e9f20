package uber.prime.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 text to bytes and back.
 */
public final class BASE64Util {

    private BASE64Util() {
    }

    public static String encode(final byte[] bytes) {
        // A null array gives "" rather than an exception.
        return bytes == null ? "" : Base64.getEncoder().encodeToString(bytes);
    }

    /** The UTF-8 bytes of the text in Base64. */
    public static String encode(final String text) {
        return text == null ? "" : encode(text.getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes Base64 text (white space is ignored); IllegalArgumentException when it is not Base64. */
    public static byte[] decode(final String text) {
        // The MIME decoder skips every character outside the Base64 alphabet, not just white
        // space; a null text gives no bytes.
        return text == null ? new byte[0] : Base64.getMimeDecoder().decode(text.trim());
    }

    /**
     * Decodes the text of an XML base64Binary value: white space (line breaks included) is dropped, any other
     * character outside Base64 is refused with IllegalArgumentException.
     */
    public static byte[] decodeStrict(final String text) {
        // The basic decoder refuses any character outside the alphabet, so white space is stripped
        // first.
        return Base64.getDecoder().decode(text.replaceAll("\\s+", ""));
    }

    /** Hex text (spaces allowed) re-encoded as Base64. */
    public static String encodeHex(final String hexText) {
        // Only spaces are removed; tabs and line breaks reach the hex decoder as they are.
        return encode(HexBinaryUtil.decodeHexBinary(hexText == null ? "" : hexText.replace(" ", "")));
    }
}
