package com.caldanix.common.gui.controls.textfields;

import com.caldanix.common.gui.dialogs.DialogFacade;
import java.awt.Component;
import javax.swing.JTextField;

/**
 * A text field whose value must be between a minimum and a maximum length.
 */
public class BoundTextField extends JTextField
{
    private static final long serialVersionUID = 1L;

    private final int minLength;
    private final int maxLength;

    /** A field with the given name and value, allowing {@code minLength..maxLength} characters. */
    public BoundTextField(final String name, final String value, final int minLength, final int maxLength)
    {
        this(name, value, minLength, maxLength, null);
    }

    /** As {@link #BoundTextField(String, String, int, int)}, with a tool tip. */
    public BoundTextField(final String name, final String value, final int minLength, final int maxLength,
            final String toolTip)
    {
        super(value);
        this.minLength = minLength;
        this.maxLength = maxLength;
        setName(name);
        // Without a tool tip the bounds are shown, for example "Code (2 to 8 characters)".
        setToolTipText(toolTip != null ? toolTip
                : name + " (" + minLength + " to " + maxLength + " characters)");
    }

    /** The text. */
    public String getCurrentValue()
    {
        return getText();
    }

    /** Answers true when the length of the text is within the bounds. */
    public boolean isValidValue()
    {
        // Every char counts, blanks included, since the text is not trimmed; a character outside
        // the Basic Multilingual Plane counts as two.
        final int length = getText().length();
        return length >= this.minLength && length <= this.maxLength;
    }

    /** Checks the text; tells the user and answers false when it is out of bounds. */
    public boolean validateValue(final Component parent)
    {
        if (isValidValue())
        {
            return true;
        }
        DialogFacade.alertError(parent, getName() + " must be " + this.minLength + " to " + this.maxLength
                + " characters long.", "Invalid Value");
        return false;
    }
}
