/*
 * Edits an integer startup parameter with a spinner limited to 0 through Integer.MAX_VALUE in
 * steps of 1. The stored text is parsed once at construction, and getValue turns the spinner's
 * current value back into text with TextUtil.newString.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;

import java.awt.BorderLayout;

import uber.prime.utils.TextUtil;

public class PnlEditIntegerParameter extends StartupEditorValueControlSkeleton
{
    private static final long serialVersionUID = 1L;
    private NumericIntegerSpinner chooser;

    public PnlEditIntegerParameter(final ParameterWrapper parameter)
    {
        super(parameter);
        initComponents();
    }

    @Override
    public String getTitle()
    {
        return "Edit Integer Parameter : " + getParameter().getPrompt();
    }

    @Override
    public String getValue()
    {
        return TextUtil.newString(this.chooser.getCurrentValue());
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());
        // A non-numeric, empty or null stored value starts the spinner at its minimum of 0.
        this.chooser = new NumericIntegerSpinner(parseStoredValue(getParameter().getValue()),
                                                 0,
                                                 Integer.MAX_VALUE,
                                                 1);

        add(this.chooser, BorderLayout.CENTER);
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty, non-numeric or out-of-range
     * text, so values such as "12a" or "3000000000" both start the spinner at 0.
     */
    private static int parseStoredValue(final String value)
    {
        try
        {
            return Integer.parseInt(value);
        }
        catch (final NumberFormatException e)
        {
            return 0;
        }
    }

}
