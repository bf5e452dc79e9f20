package com.caldanix.common.gui.controls.textfields;

import com.caldanix.common.gui.dialogs.DialogFacade;
import java.awt.Component;
import javax.swing.JTextField;

/**
 * A text field holding a whole number of at most a number of digits, between a minimum and a
 * maximum.
 */
public class BoundLongTextField extends JTextField
{
    private static final long serialVersionUID = 1L;

    private final long min;
    private final long max;

    /** A field with the given name and value. */
    public BoundLongTextField(final String name, final long value, final int maxDigits, final long min,
            final long max)
    {
        this(name, value, maxDigits, min, max, null);
    }

    /** A field with the given name, value and tool tip. */
    public BoundLongTextField(final String name, final long value, final int maxDigits, final long min,
            final long max, final String toolTip)
    {
        // Columns are the digit count held to 1..20; 20 fits "-9223372036854775808", the longest
        // long text.
        super(Long.toString(value), Math.max(1, Math.min(maxDigits, 20)));
        this.min = min;
        this.max = max;
        setName(name);
        setToolTipText(toolTip != null ? toolTip : name + " (" + min + " to " + max + ")");
    }

    /** The value, or the minimum when the text is not a number. */
    public long getCurrentValue()
    {
        try
        {
            // Blanks around the number are ignored, so " 42 " reads as 42.
            return Long.parseLong(getText().trim());
        }
        catch (final NumberFormatException e)
        {
            // Text that is empty or not a whole number, including a number past the long range,
            // reads as the minimum; no bounds check is made here.
            return this.min;
        }
    }

    /** Shows a value. */
    public void setLongValue(final long value)
    {
        // The value is shown as given, even outside the bounds; only validateValue checks them.
        setText(Long.toString(value));
    }

    /** Checks the text; tells the user and answers false when it is not a number within bounds. */
    public boolean validateValue(final Component parent)
    {
        try
        {
            // A parse failure and an out-of-range value both fall through to the same alert.
            final long value = Long.parseLong(getText().trim());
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
