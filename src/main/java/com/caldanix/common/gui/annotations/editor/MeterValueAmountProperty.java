package com.caldanix.common.gui.annotations.editor;

/**
 * A meter amount entered as dollar text (for example "12.50"); the command takes it in millicents.
 */
public class MeterValueAmountProperty extends GenericProperty
{
    /** An amount property. */
    public MeterValueAmountProperty(final String name, final String description, final String category)
    {
        // The value stays the typed text; this property does no conversion to millicents.
        super(name, description, String.class, category);
    }
}
