package com.caldanix.common.gui.controls;

import javax.swing.JComboBox;

/**
 * A drop-down of "true" and "false", named for its label.
 */
public class BooleanComboBox extends JComboBox<Boolean>
{
    private static final long serialVersionUID = 1L;

    /** A drop-down with the given name showing the value. */
    public BooleanComboBox(final String name, final boolean value)
    {
        // Only these two items exist, so the selection is one of them or null.
        super(new Boolean[] { Boolean.TRUE, Boolean.FALSE });
        setName(name);
        setSelectedItem(Boolean.valueOf(value));
    }

    /** The value chosen. */
    public boolean getCurrentValue()
    {
        // A null selection reads as false.
        return Boolean.TRUE.equals(getSelectedItem());
    }

    /** Chooses a value. */
    public void setGenericValue(final Boolean value)
    {
        // Null chooses false, so exactly one item stays selected.
        setSelectedItem(Boolean.TRUE.equals(value));
    }
}
