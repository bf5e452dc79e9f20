package com.caldanix.gsa.g2s.core.types;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ThreadLocalRandom;

import uber.prime.types.Displayable;

/**
 * A G2S meter value: a signed 64-bit count. Money meters hold millicents (one dollar is 100000), count meters hold
 * plain counts and percentage meters hold hundredths of a percent. Values are immutable; every operation returns a
 * new value and overflow is refused. {@link G2sDenomId} is the meter value of one credit.
 */
public class G2sMeterValue implements Comparable<G2sMeterValue>, Displayable, Serializable {

    private static final long serialVersionUID = 1L;

    /** Millicents in one dollar. */
    private static final long MILLICENTS_PER_DOLLAR = 100000L;

    /**
     * getInstance of 0 always returns this shared ZERO, and every other getInstance ends there.
     */
    public static final G2sMeterValue ZERO = new G2sMeterValue(0L);
    public static final G2sMeterValue ONE = new G2sMeterValue(1L);
    public static final G2sMeterValue ONE_DOLLAR = new G2sMeterValue(MILLICENTS_PER_DOLLAR);
    public static final G2sMeterValue MAX_VALUE = new G2sMeterValue(Long.MAX_VALUE);

    /**
     * Money units that convert whole amounts to millicents, e.g. {@code Utils.DOLLARS.toMillicents(20)}.
     */
    public enum Utils {
        DOLLARS(MILLICENTS_PER_DOLLAR),
        /**
         * 1000 millicents per cent, e.g. CENTS.toMillicents(25) gives 25000.
         */
        CENTS(MILLICENTS_PER_DOLLAR / 100),
        MILLICENTS(1L);

        private final long millicents;

        Utils(final long millicents) {
            this.millicents = millicents;
        }

        /** The meter value of this many units. */
        public G2sMeterValue toMillicents(final long amount) {
            // Throws ArithmeticException on overflow; e.g. DOLLARS.toMillicents(20) gives 2000000.
            return getInstance(Math.multiplyExact(amount, this.millicents));
        }
    }

    /** The meter value of this number. */
    public static G2sMeterValue getInstance(final long value) {
        return (value == 0L) ? ZERO : new G2sMeterValue(value);
    }

    /** The same meter value, returned as it is. */
    public static G2sMeterValue getInstance(final G2sMeterValue value) {
        return value;
    }

    /** The meter value of a decimal number, rounded half up to a whole count; out-of-range values are refused. */
    public static G2sMeterValue getInstance(final BigDecimal value) {
        // HALF_UP rounds .5 away from zero: 2.5 gives 3 and -2.5 gives -3. longValueExact throws
        // ArithmeticException beyond the long range.
        return getInstance(value.setScale(0, RoundingMode.HALF_UP).longValueExact());
    }

    /** The meter value written as a decimal integer (surrounding blanks allowed). */
    public static G2sMeterValue getInstance(final String value) {
        if (value == null) {
            throw new IllegalArgumentException("A null meter value is not valid");
        }
        // Non-numeric, decimal or empty text throws NumberFormatException.
        return getInstance(Long.parseLong(value.trim()));
    }

    /** A whole-dollar amount between $1 and $1000, for test data. */
    public static G2sMeterValue getRandomInstance() {
        // The upper bound is exclusive, so 1 to 1000 dollars: 100000 to 100000000 millicents.
        return getInstance(ThreadLocalRandom.current().nextLong(1, 1001) * MILLICENTS_PER_DOLLAR);
    }

    private final long value;

    protected G2sMeterValue(final long value) {
        this.value = value;
    }

    public G2sMeterValue addTo(final G2sMeterValue other) {
        // Every arithmetic operation throws ArithmeticException rather than wrapping on overflow,
        // e.g. MAX_VALUE.addTo(1).
        return getInstance(Math.addExact(this.value, other.value));
    }

    public G2sMeterValue addTo(final long other) {
        return getInstance(Math.addExact(this.value, other));
    }

    @Override
    public int compareTo(final G2sMeterValue other) {
        return Long.compare(this.value, other.value);
    }

    /** Integer division, rounding toward zero; a zero divisor is refused. */
    public G2sMeterValue divideBy(final long divisor) {
        if (divisor == 0) {
            throw new ArithmeticException("Division of a meter value by zero");
        }
        // Truncates: -7 divided by 2 gives -3.
        return getInstance(this.value / divisor);
    }

    /** Integer division by another meter value, rounding toward zero; a zero divisor is refused. */
    public G2sMeterValue divideBy(final G2sMeterValue divisor) {
        return divideBy(divisor.value);
    }

    /** Equal to any meter value (or denomination) of the same number. */
    @Override
    public boolean equals(final Object obj) {
        // Compares numbers only, not classes, so a denomination equals a plain value of the same
        // number; hashCode agrees.
        return (obj instanceof G2sMeterValue) && ((G2sMeterValue) obj).value == this.value;
    }

    /** The plain decimal number, as written in G2S XML. */
    public String format() {
        return Long.toString(this.value);
    }

    /** The value as a count: plain digits, e.g. {@code 1234}, so that it reads back with {@link Long#parseLong}. */
    public String formatAsCount() {
        return Long.toString(this.value);
    }

    /** Millicents as dollars with two decimals (cents rounded down), e.g. {@code $1,234.56} or {@code -$0.05}. */
    public String formatAsDollars() {
        // Truncates to cents toward zero: 123456789 gives $1,234.56, -1999 gives -$0.01, and
        // anything from -999 to 999 gives $0.00 with no sign. The grouping separator follows the
        // default locale.
        final long abs = Math.abs(this.value / 1000L);
        final String text = String.format("$%,d.%02d", abs / 100, abs % 100);
        return (this.value < 0 && abs != 0) ? "-" + text : text;
    }

    /** Hundredths of a percent as a percentage with two decimals, e.g. 9550 gives {@code 95.50%}. */
    public String formatAsPercentage() {
        final long abs = Math.abs(this.value);
        // The sign is added by hand, so -5 gives -0.05%.
        return ((this.value < 0) ? "-" : "") + String.format("%d.%02d%%", abs / 100, abs % 100);
    }

    public long getValue() {
        return this.value;
    }

    /** The value in whole dollars (millicents divided by 100000, rounded toward zero). */
    public long getValueAsDollars() {
        // 150000 gives 1 and -150000 gives -1.
        return this.value / MILLICENTS_PER_DOLLAR;
    }

    public boolean greaterThan(final G2sMeterValue other) {
        return this.value > other.value;
    }

    public boolean greaterThan(final long other) {
        return this.value > other;
    }

    public boolean greaterThanOrEqualTo(final G2sMeterValue other) {
        return this.value >= other.value;
    }

    public boolean greaterThanOrEqualTo(final long other) {
        return this.value >= other;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.value);
    }

    public boolean isPositive() {
        return this.value > 0;
    }

    public boolean isZero() {
        return this.value == 0;
    }

    public boolean lessThan(final G2sMeterValue other) {
        return this.value < other.value;
    }

    public boolean lessThan(final long other) {
        return this.value < other;
    }

    public boolean lessThanOrEqualTo(final G2sMeterValue other) {
        return this.value <= other.value;
    }

    public boolean lessThanOrEqualTo(final long other) {
        return this.value <= other;
    }

    public G2sMeterValue multiplyBy(final long factor) {
        return getInstance(Math.multiplyExact(this.value, factor));
    }

    /** The product with a count held as a meter value. */
    public G2sMeterValue multiplyBy(final G2sMeterValue factor) {
        return multiplyBy(factor.value);
    }

    /** The product with another meter value (e.g. an amount times a percentage meter). */
    public G2sMeterValue multiplyByMeter(final G2sMeterValue factor) {
        // The product is not rescaled: $1 (100000) times 95.50% (9550) gives 955000000, which is
        // 95500 millicents after dividing by 10000.
        return multiplyBy(factor.value);
    }

    public G2sMeterValue negate() {
        // Throws ArithmeticException for Long.MIN_VALUE, whose negation does not fit.
        return getInstance(Math.negateExact(this.value));
    }

    /** The same number as a plain meter value (a denomination becomes an amount). */
    public G2sMeterValue toMeterValue() {
        // A plain value is returned as it is; a subclass instance such as a denomination becomes a
        // new plain value.
        return (getClass() == G2sMeterValue.class) ? this : getInstance(this.value);
    }

    public G2sMeterValue subtractBy(final G2sMeterValue other) {
        return getInstance(Math.subtractExact(this.value, other.value));
    }

    public G2sMeterValue subtractBy(final long other) {
        return getInstance(Math.subtractExact(this.value, other));
    }

    @Override
    public String toDisplayable() {
        return format();
    }

    @Override
    public String toString() {
        return format();
    }
}
