/*
 * Edits a long startup parameter with a spinner from -1 through Long.MAX_VALUE in steps of 1;
 * getValue returns the spinner's current value as text through TextUtil.newString.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;

import java.awt.BorderLayout;

import uber.prime.utils.TextUtil;

public class PnlEditLongParameter extends StartupEditorValueControlSkeleton
{
    private static final long serialVersionUID = 1L;
    private NumericLongSpinner chooser;

    public PnlEditLongParameter(final ParameterWrapper parameter)
    {
        super(parameter);
        initComponents();
    }

    @Override
    public String getTitle()
    {
        return "Edit Long Parameter : " + getParameter().getPrompt();
    }

    @Override
    public String getValue()
    {
        return TextUtil.newString(this.chooser.getCurrentValue());
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());
        // Long.parseLong has no fallback here: a null, empty or non-numeric stored value throws
        // NumberFormatException out of the constructor.
        this.chooser = new NumericLongSpinner(Long.parseLong(getParameter().getValue()),
                                              -1L,
                                              Long.MAX_VALUE,
                                              1L);

        add(this.chooser, BorderLayout.CENTER);
    }


}
