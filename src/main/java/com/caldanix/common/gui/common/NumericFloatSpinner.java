package com.caldanix.common.gui.common;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner of float values between a minimum and a maximum.
 */
public class NumericFloatSpinner extends JSpinner
{
    private static final long serialVersionUID = 1L;

    /** A spinner starting at {@code value}, kept within {@code min..max}, moving by {@code step}. */
    public NumericFloatSpinner(final float value, final float min, final float max, final float step)
    {
        // The start value is clamped because the model rejects one outside min..max. For example,
        // value 12 with range 0..10 starts at 10. min must not exceed max.
        super(new SpinnerNumberModel(Float.valueOf(Math.max(min, Math.min(max, value))), Float.valueOf(min),
                Float.valueOf(max), Float.valueOf(step)));
    }

    /** The current value. */
    public float getCurrentValue()
    {
        // Reads through Number so any numeric value held by the model converts.
        return ((Number) getValue()).floatValue();
    }
}
