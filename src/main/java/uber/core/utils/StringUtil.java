package uber.core.utils;

import java.security.SecureRandom;

/**
 * String helpers.
 */
public final class StringUtil {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * A single shared instance; SecureRandom can be used from several threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtil() {
    }

    /**
     * Random letters and digits, between minLength and maxLength characters long (both inclusive).
     */
    public static String randomString(final int minLength, final int maxLength) {
        // Zero-length strings are allowed when minLength is 0.
        if (minLength < 0 || maxLength < minLength) {
            throw new IllegalArgumentException("Bad length range " + minLength + ".." + maxLength);
        }
        // nextInt's bound is exclusive, hence the +1: for 8..12, 8 + nextInt(5) gives 8 to 12.
        final int length = minLength + RANDOM.nextInt(maxLength - minLength + 1);
        final StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 62 letters and digits.
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
