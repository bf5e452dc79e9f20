package com.caldanix.common.gui.swing;

import javax.swing.JTextField;

/**
 * A text field that accepts only a whole number (digits and a leading minus).
 */
public class LongTextField extends JTextField
{
    private static final long serialVersionUID = 1L;

    /** An empty field. */
    public LongTextField()
    {
        // 10 sets the display width in columns, not a limit on length.
        super(new TextFieldConstraints("-0123456789"), "", 10);
    }

    /** The value, or 0 when the text is not a number. */
    public long getLongValue()
    {
        try
        {
            // Empty text, a lone minus or a number beyond long range all read as 0, the same as an
            // entered 0.
            return Long.parseLong(getText().trim());
        }
        catch (final NumberFormatException e)
        {
            return 0L;
        }
    }

    /** Shows a value. */
    public void setLongValue(final long value)
    {
        setText(Long.toString(value));
    }
}
