package com.caldanix.common.gui.controls.textfields;

import com.caldanix.common.gui.dialogs.DialogFacade;
import java.awt.Component;
import javax.swing.JTextField;

/**
 * A text field holding an int of at most a number of digits, between a minimum and a maximum.
 */
public class BoundIntegerTextField extends JTextField
{
    private static final long serialVersionUID = 1L;

    private final int min;
    private final int max;

    /** A field with the given name and value. */
    public BoundIntegerTextField(final String name, final int value, final int maxDigits, final int min,
            final int max)
    {
        this(name, value, maxDigits, min, max, null);
    }

    /** A field with the given name, value and tool tip. */
    public BoundIntegerTextField(final String name, final int value, final int maxDigits, final int min,
            final int max, final String toolTip)
    {
        // Columns are the digit count held to 1..11; 11 fits "-2147483648", the longest int text.
        super(Integer.toString(value), Math.max(1, Math.min(maxDigits, 11)));
        this.min = min;
        this.max = max;
        setName(name);
        setToolTipText(toolTip != null ? toolTip : name + " (" + min + " to " + max + ")");
    }

    /** The value, or the minimum when the text is not a number. */
    public int getCurrentValue()
    {
        try
        {
            // Blanks around the number are ignored, so " 42 " reads as 42.
            return Integer.parseInt(getText().trim());
        }
        catch (final NumberFormatException e)
        {
            // Text that is empty or not a whole number, including a number past the int range,
            // reads as the minimum; no bounds check is made here.
            return this.min;
        }
    }

    /** The value, as {@link #getCurrentValue()}. */
    public int getIntValue()
    {
        return getCurrentValue();
    }

    /** Checks the text; tells the user and answers false when it is not a number within bounds. */
    public boolean validateValue(final Component parent)
    {
        try
        {
            // A parse failure and an out-of-range value both fall through to the same alert.
            final int value = Integer.parseInt(getText().trim());
            if (value >= this.min && value <= this.max)
            {
                return true;
            }
        }
        catch (final NumberFormatException e)
        {
            // reported below
        }
        DialogFacade.alertError(parent, getName() + " must be a number from " + this.min + " to " + this.max + ".",
                "Invalid Value");
        return false;
    }
}
