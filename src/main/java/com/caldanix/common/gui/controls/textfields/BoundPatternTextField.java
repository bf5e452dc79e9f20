package com.caldanix.common.gui.controls.textfields;

import com.caldanix.common.gui.dialogs.DialogFacade;
import java.awt.Component;
import java.util.regex.Pattern;

/**
 * A text field whose value must match a regular expression and be within a length range.
 */
public class BoundPatternTextField extends BoundTextField
{
    private static final long serialVersionUID = 1L;

    private final Pattern pattern;

    /**
     * A field with the given name and value.
     *
     * @param pattern the regular expression the whole text must match
     * @param minLength the shortest text
     * @param maxLength the longest text
     * @param toolTip the tool tip
     */
    public BoundPatternTextField(final String name, final String value, final String pattern, final int minLength,
            final int maxLength, final String toolTip)
    {
        super(name, value, minLength, maxLength, toolTip);
        // Compiled once here; a bad expression makes the constructor throw a
        // PatternSyntaxException.
        this.pattern = Pattern.compile(pattern);
    }

    @Override
    public boolean isValidValue()
    {
        // matches() needs the whole text to fit the expression, not just a part of it.
        return super.isValidValue() && this.pattern.matcher(getText()).matches();
    }

    @Override
    public boolean validateValue(final Component parent)
    {
        // The length is checked first, so text that is both too long and of the wrong form gets
        // only the length message.
        if (!super.isValidValue())
        {
            return super.validateValue(parent);
        }
        if (this.pattern.matcher(getText()).matches())
        {
            return true;
        }
        DialogFacade.alertError(parent, getName() + " does not have the expected form.", "Invalid Value");
        return false;
    }
}
