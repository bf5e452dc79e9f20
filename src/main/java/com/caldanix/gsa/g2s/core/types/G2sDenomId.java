package com.caldanix.gsa.g2s.core.types;

import java.util.concurrent.ThreadLocalRandom;

/**
 * A G2S denomination: the value of one credit (or of a note or coin), in millicents. It is a meter value, so it adds,
 * compares and formats like one; multiplying by a number of credits gives the amount, {@link #toMeterValue()} a
 * plain meter value.
 */
public final class G2sDenomId extends G2sMeterValue {

    private static final long serialVersionUID = 1L;

    /** No denomination. */
    public static final G2sDenomId ZERO = new G2sDenomId(0L);

    /** The usual credit value: one cent. */
    public static final G2sDenomId DEFAULT = new G2sDenomId(1000L);

    /** A one-dollar note. */
    public static final G2sDenomId NOTE_ONE = new G2sDenomId(100000L);

    /**
     * These values are used only by getRandomInstnace. For example, 25000 millicents is 25 cents
     * and 100000 is one dollar.
     */
    private static final long[] RANDOM_DENOMS = {1000L, 5000L, 10000L, 25000L, 100000L};

    public static G2sDenomId getInstance(final long millicents) {
        return denom(millicents);
    }

    private static G2sDenomId denom(final long millicents) {
        // Denominations are never negative. Every zero amount returns the shared ZERO instance.
        if (millicents < 0) {
            throw new IllegalArgumentException("A denomination cannot be negative: " + millicents);
        }
        return (millicents == 0) ? ZERO : new G2sDenomId(millicents);
    }

    public static G2sDenomId getInstance(final G2sMeterValue value) {
        return denom(value.getValue());
    }

    /** The denomination written as a decimal number of millicents. */
    public static G2sDenomId getInstance(final String millicents) {
        // Surrounding spaces are ignored. Text that is not a whole decimal number throws
        // NumberFormatException.
        return denom(Long.parseLong(millicents.trim()));
    }

    /** One of the usual denominations (1, 5, 10, 25 cents or a dollar), for test data. */
    public static G2sDenomId getRandomInstnace() {
        return denom(RANDOM_DENOMS[ThreadLocalRandom.current().nextInt(RANDOM_DENOMS.length)]);
    }

    private G2sDenomId(final long value) {
        super(value);
    }

    /** Millicents as dollars, e.g. {@code $0.25}. */
    @Override
    public String format() {
        return formatAsDollars();
    }

    /** The same amount as a meter value. */
    public G2sMeterValue getMeterValue() {
        return toMeterValue();
    }

    /** The amount of this many credits; overflow and negative counts are refused. */
    @Override
    public G2sDenomId multiplyBy(final long credits) {
        // Example: 25000 × 4 = 100000, which is $1.00. multiplyExact throws ArithmeticException on
        // overflow, and denom refuses a negative product.
        return denom(Math.multiplyExact(getValue(), credits));
    }

    /** The amount of this many credits, given as a meter value. */
    @Override
    public G2sDenomId multiplyBy(final G2sMeterValue credits) {
        return multiplyBy(credits.getValue());
    }

    /** The same amount as a plain meter value. */
    @Override
    public G2sMeterValue toMeterValue() {
        return G2sMeterValue.getInstance(getValue());
    }

    @Override
    public String toString() {
        // This returns raw millicents, unlike format, so the text reads back through
        // getInstance(String).
        return Long.toString(getValue());
    }
}
