package uber.prime.utils;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Random;

/**
 * Random numbers, strings and picks from one shared generator, and seeded generators for repeatable games.
 */
public final class RandomUtil {

    private static final String LETTERS_AND_DIGITS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * One SecureRandom shared by all threads. Unlike newRng, its sequence cannot be repeated from
     * a seed.
     */
    private static final Random RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /** A seeded generator: the same seed gives the same sequence. */
    public static class UberRandomImpl extends Random {
        private static final long serialVersionUID = 1L;

        /**
         * A plain java.util.Random: the same seed gives the same sequence on every JVM, so games
         * can be replayed.
         */
        public UberRandomImpl(final long seed) {
            super(seed);
        }
    }

    public static UberRandomImpl newRng(final long seed) {
        return new UberRandomImpl(seed);
    }

    public static boolean nextBoolean() {
        return RANDOM.nextBoolean();
    }

    public static double nextDouble() {
        return RANDOM.nextDouble();
    }

    public static int nextInt() {
        return RANDOM.nextInt();
    }

    /** 0 (inclusive) to bound (exclusive); 0 when bound is not positive. */
    public static int nextInt(final int bound) {
        // Random.nextInt throws on a bound of 0 or less, so 0 is returned instead.
        return bound <= 0 ? 0 : RANDOM.nextInt(bound);
    }

    public static long nextLong() {
        return RANDOM.nextLong();
    }

    /** 0 (inclusive) to bound (exclusive); 0 when bound is not positive. */
    public static long nextLong(final long bound) {
        // & Long.MAX_VALUE clears the sign bit so the remainder is never negative. -5 & MAX is
        // 9223372036854775803, and % 10 gives 3.
        return bound <= 0 ? 0L : (RANDOM.nextLong() & Long.MAX_VALUE) % bound;
    }

    public static byte[] getRandomBuffer(final int length) {
        final byte[] result = new byte[length];
        RANDOM.nextBytes(result);
        return result;
    }

    /** length random letters and digits. */
    public static String getRandomString(final int length) {
        final StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(LETTERS_AND_DIGITS.charAt(RANDOM.nextInt(LETTERS_AND_DIGITS.length())));
        }
        return sb.toString();
    }

    /** length random decimal digits. */
    public static String getRandomNumbers(final int length) {
        final StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return sb.toString();
    }

    /** A random element, or null when the collection is empty. */
    public static <T> T getRandomElement(final Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        // The index runs from 0 to size - 1, since the collection was checked to be non-empty.
        return CollectionUtil.<T, T>get(collection, RANDOM.nextInt(collection.size()));
    }
}
