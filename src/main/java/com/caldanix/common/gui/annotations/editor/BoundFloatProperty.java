package com.caldanix.common.gui.annotations.editor;

/**
 * A float property that accepts only values between a minimum and a maximum; others are refused
 * and the value is kept.
 */
public class BoundFloatProperty extends GenericProperty
{
    private final float min;
    private final float max;

    /** A property with bounds. */
    public BoundFloatProperty(final String name, final String description, final String category, final float min,
            final float max)
    {
        super(name, description, Float.class, category);
        this.min = min;
        this.max = max;
    }

    @Override
    public void setValue(final Object newValue)
    {
        // Any Number is converted to float and checked against inclusive bounds. With min 0 and
        // max 1, 1.0 is stored and 1.5 is ignored without any error.
        if (newValue instanceof Number)
        {
            final float v = ((Number) newValue).floatValue();
            if (v < this.min || v > this.max)
            {
                return;
            }
            super.setValue(Float.valueOf(v));
            return;
        }
        // Values that are not numbers, null included, are passed on without a bounds check.
        super.setValue(newValue);
    }
}
