package com.caldanix.common.gui.annotations.editor;

/**
 * A int property that accepts only values between a minimum and a maximum; others are refused
 * and the value is kept.
 */
public class BoundIntegerProperty extends GenericProperty
{
    private final int min;
    private final int max;

    /** A property with bounds. */
    public BoundIntegerProperty(final String name, final String description, final String category, final int min,
            final int max)
    {
        super(name, description, Integer.class, category);
        this.min = min;
        this.max = max;
    }

    @Override
    public void setValue(final Object newValue)
    {
        if (newValue instanceof Number)
        {
            // intValue truncates, so 2.9 is checked and stored as 2. The bounds are inclusive; a
            // value outside them is ignored without any error.
            final int v = ((Number) newValue).intValue();
            if (v < this.min || v > this.max)
            {
                return;
            }
            super.setValue(Integer.valueOf(v));
            return;
        }
        // Values that are not numbers, null included, are passed on without a bounds check.
        super.setValue(newValue);
    }
}
