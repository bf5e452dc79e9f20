package com.caldanix.common.gui.annotations.editor;

/**
 * A long property that accepts only values between a minimum and a maximum; others are refused
 * and the value is kept.
 */
public class BoundLongProperty extends GenericProperty
{
    /**
     * Out-of-range values are refused silently: the old value stays and no change event fires.
     */
    private final long min;
    private final long max;

    /** A property with bounds. */
    public BoundLongProperty(final String name, final String description, final String category, final long min,
            final long max)
    {
        super(name, description, Long.class, category);
        this.min = min;
        this.max = max;
    }

    @Override
    public void setValue(final Object newValue)
    {
        if (newValue instanceof Number)
        {
            final long v = ((Number) newValue).longValue();
            // Any Number is narrowed with longValue before the check, so 10.9 tests as 10; with
            // bounds 1..10 the value 11 is dropped.
            if (v < this.min || v > this.max)
            {
                return;
            }
            super.setValue(Long.valueOf(v));
            return;
        }
        // Non-numbers, null among them, are stored without a range check.
        super.setValue(newValue);
    }
}
