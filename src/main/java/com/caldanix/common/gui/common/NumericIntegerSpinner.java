package com.caldanix.common.gui.common;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner of int values between a minimum and a maximum.
 */
public class NumericIntegerSpinner extends JSpinner
{
    private static final long serialVersionUID = 1L;

    /** A spinner starting at {@code value}, kept within {@code min..max}, moving by {@code step}. */
    public NumericIntegerSpinner(final int value, final int min, final int max, final int step)
    {
        // The start value is clamped because the model rejects one outside min..max. For example,
        // value -3 with range 0..100 starts at 0.
        super(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, step));
        // The "#" pattern shows no grouping separators, so 12000 appears as 12000.
        setEditor(new JSpinner.NumberEditor(this, "#"));
    }

    /** The current value. */
    public int getCurrentValue()
    {
        return ((Number) getValue()).intValue();
    }

    /** Sets the current value. */
    public void setCurrentValue(final int value)
    {
        setValue(Integer.valueOf(value));
    }
}
