package com.caldanix.common.gui.common;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner of long values between a minimum and a maximum.
 */
public class NumericLongSpinner extends JSpinner
{
    private static final long serialVersionUID = 1L;

    /** A spinner starting at {@code value}, kept within {@code min..max}, moving by {@code step}. */
    public NumericLongSpinner(final long value, final long min, final long max, final long step)
    {
        // All four are boxed as Long, so getValue answers a Long. The start value is clamped
        // because the model rejects one outside min..max.
        super(new SpinnerNumberModel(Long.valueOf(Math.max(min, Math.min(max, value))), Long.valueOf(min),
                Long.valueOf(max), Long.valueOf(step)));
        // The "#" pattern shows no grouping separators, which also suits millisecond counts.
        setEditor(new JSpinner.NumberEditor(this, "#"));
    }

    /** The current value. */
    public long getCurrentValue()
    {
        // Reads through Number so any numeric value held by the model converts.
        return ((Number) getValue()).longValue();
    }

    /** Sets the current value. */
    public void setCurrentValue(final long value)
    {
        setValue(Long.valueOf(value));
    }
}
