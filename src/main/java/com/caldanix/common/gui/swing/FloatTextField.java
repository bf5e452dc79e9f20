package com.caldanix.common.gui.swing;

import javax.swing.JTextField;

/**
 * A text field that accepts only a decimal number.
 */
public class FloatTextField extends JTextField
{
    private static final long serialVersionUID = 1L;

    /** An empty field. */
    public FloatTextField()
    {
        // 8 sets the display width in columns, not a limit on length.
        super(new TextFieldConstraints("-.0123456789"), "", 8);
    }

    /** Shows a value. */
    public void setFloatValue(final float value)
    {
        setText(Float.toString(value));
    }

}
