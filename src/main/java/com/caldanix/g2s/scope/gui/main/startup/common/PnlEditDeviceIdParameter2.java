/*
 * Edits a device-ID parameter as a plain number through one spinner, which starts at the stored
 * value and is read back as text.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;

import java.awt.BorderLayout;

import uber.prime.utils.TextUtil;

public class PnlEditDeviceIdParameter2 extends StartupEditorValueControlSkeleton {

    private static final long serialVersionUID = 1L;

    private NumericIntegerSpinner chooser;

    public PnlEditDeviceIdParameter2(final ParameterWrapper parameter) {
        super(parameter);
        initComponents();
    }

    public String getTitle() {
        return "Edit Device ID Parameter : " + getParameter().getPrompt();
    }

    @Override
    public String getValue() {
        return TextUtil.newString(chooser.getCurrentValue());
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        // Integer.parseInt throws on a non-numeric stored value, so this panel needs an integer
        // there. The floor of -2 admits -2 and -1, which PnlEditDeviceIdParameter maps to
        // variables.
        chooser = new NumericIntegerSpinner(Integer.parseInt(getParameter().getValue()), -2, Integer.MAX_VALUE, 1);
        add(chooser, BorderLayout.CENTER);
    }

}
