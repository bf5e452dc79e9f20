package com.caldanix.gsa.s2s.core.types;

import uber.prime.types.LongType;
import uber.prime.utils.RandomUtil;

/**
 * The Class S2sQuantity.
 */
public final class S2sQuantity extends LongType {

    /**
     * The Constant DEFAULT.
     */
    public static final S2sQuantity DEFAULT = S2sQuantity.getInstance(0);

    /**
     * The Constant ONE.
     */
    public static final S2sQuantity ONE = S2sQuantity.getInstance(1);

    /**
     * The Constant ZERO.
     */
    public static final S2sQuantity ZERO = S2sQuantity.getInstance(0);

    /**
     * Gets the single instance of S2sQuantity.
     * 
     * @param val
     *        the val
     * @return single instance of S2sQuantity
     */
    public static S2sQuantity getInstance(final int val) {
        // Widening to long keeps the value, so 5 and 5L give equal quantities.
        return S2sQuantity.getInstance((long) val);
    }

    /**
     * Gets the single instance of S2sQuantity.
     * 
     * @param val
     *        the val
     * @return single instance of S2sQuantity
     */
    public static S2sQuantity getInstance(final Integer val) {
        // A null Integer throws NullPointerException on unboxing.
        return S2sQuantity.getInstance(val.intValue());
    }

    /**
     * Gets the single instance of S2sQuantity.
     * 
     * @param val
     *        the val
     * @return single instance of S2sQuantity
     */
    public static S2sQuantity getInstance(final long val) {
        return S2sQuantity.getInstance(Long.valueOf(val));
    }

    /**
     * Gets the single instance of S2sQuantity.
     * 
     * @param val
     *        the val
     * @return single instance of S2sQuantity
     */
    public static synchronized S2sQuantity getInstance(final Long val) {
        // Builds a new object on every call; nothing is cached, so the synchronized modifier
        // guards no shared state here.
        return new S2sQuantity(val);
    }

    /**
     * Gets the instance.
     * 
     * @param val
     *        the val
     * @return the instance
     */
    public static S2sQuantity getInstance(final S2sQuantity val) {
        return S2sQuantity.getInstance(val.getValue());
    }

    /**
     * Gets the single instance of S2sQuantity.
     * 
     * @param val
     *        the val
     * @return single instance of S2sQuantity
     */
    public static S2sQuantity getInstance(final String val) {
        // Null or empty text counts as zero; any other text that is not a whole decimal long
        // throws NumberFormatException.
        if ((val == null) || val.isEmpty()) {
            return S2sQuantity.getInstance(0L);
        }
        return S2sQuantity.getInstance(Long.valueOf(val));
    }

    /**
     * Gets the random instnace.
     * 
     * @return the random instnace
     */
    public static S2sQuantity getRandomInstnace() {
        // Result lies in 1000..1000998, assuming nextInt(n) returns 0..n-1.
        return S2sQuantity.getInstance(RandomUtil.nextInt(999999) + 1000);
    }

    /**
     * Instantiates a new s2s quantity.
     * 
     * @param val
     *        the val
     */
    private S2sQuantity(final Long val) {
        super(val.longValue());
    }

    /**
     * Adds the by.
     * 
     * @param argument
     *        the argument
     * @return the s2s quantity
     */
    public S2sQuantity addBy(final S2sQuantity argument) {
        // Plain long arithmetic: sums, differences and products past the long range wrap around
        // silently.
        return S2sQuantity.getInstance(this.getValue() + argument.getValue());
    }

    /**
     * Format.
     * 
     * @return the string
     */
    public String format() {
        return "" + getValue();
    }

    /**
     * Modulus by.
     * 
     * @param operand
     *        the operand
     * @return the s2s quantity
     */
    public S2sQuantity modulusBy(final S2sQuantity operand) {
        // An operand of zero throws ArithmeticException; the sign of the result follows this
        // value, so -7 mod 3 gives -1.
        return S2sQuantity.getInstance(this.getValue() % operand.getValue());
    }

    /**
     * Multiply by.
     * 
     * @param factor
     *        the factor
     * @return the s2s quantity
     */
    public S2sQuantity multiplyBy(final int factor) {
        return S2sQuantity.getInstance(this.getValue() * factor);
    }

    /**
     * Negate.
     * 
     * @return the s2s quantity
     */
    public S2sQuantity negate() {
        // Long.MIN_VALUE negates to itself because of wraparound.
        return S2sQuantity.getInstance(this.getValue() * -1);
    }

    /**
     * Subtract by.
     * 
     * @param argument
     *        the argument
     * @return the s2s quantity
     */
    public S2sQuantity subtractBy(final S2sQuantity argument) {
        return S2sQuantity.getInstance(this.getValue() - argument.getValue());
    }

}
