package com.caldanix.common.gui.swing;

import javax.swing.JTextField;

/**
 * A text field that accepts only an int (digits and a leading minus).
 */
public class IntegerTextField extends JTextField
{
    private static final long serialVersionUID = 1L;

    /** An empty field. */
    public IntegerTextField()
    {
        // 8 sets the display width in columns, not a limit on length.
        super(new TextFieldConstraints("-0123456789"), "", 8);
    }

    /** The value, or 0 when the text is not a number. */
    public int getIntValue()
    {
        try
        {
            // Empty text, a lone minus or a number beyond int range all read as 0, the same as an
            // entered 0.
            return Integer.parseInt(getText().trim());
        }
        catch (final NumberFormatException e)
        {
            return 0;
        }
    }

    /** Shows a value. */
    public void setIntValue(final int value)
    {
        setText(Integer.toString(value));
    }
}
