package uber.prime.utils;

/**
 * Hex text (xs:hexBinary) to bytes and back; upper-case digits.
 */
public final class HexBinaryUtil {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexBinaryUtil() {
    }

    public static String encodeHexBinary(final byte[] bytes) {
        // Null encodes to empty text, and decodeHexBinary turns null into an empty array, not
        // null.
        if (bytes == null) {
            return "";
        }
        final char[] result = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The & 0xF after the shift drops the sign bits. Byte -1 (0xFF) >> 4 is -1, and
            // masking gives 15, so 'F'.
            result[2 * i] = DIGITS[(bytes[i] >> 4) & 0xF];
            result[2 * i + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(result);
    }

    /** Decodes hex text; throws IllegalArgumentException on an odd length or a non-hex character. */
    public static byte[] decodeHexBinary(final String text) {
        if (text == null) {
            return new byte[0];
        }
        final String s = text.trim();
        if (s.length() % 2 != 0) {
            throw new IllegalArgumentException("Hex text has an odd length: " + s);
        }
        final byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < result.length; i++) {
            // Character.digit accepts lower case too, so "ab" and "AB" decode alike. Spaces inside
            // the text fail as non-hex.
            final int hi = Character.digit(s.charAt(2 * i), 16);
            final int lo = Character.digit(s.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("Not hex text: " + s);
            }
            result[i] = (byte) ((hi << 4) | lo);
        }
        return result;
    }
}
