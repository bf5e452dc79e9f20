/*
 * Edits a boolean parameter with a BooleanComboBox named after the parameter and returns the
 * choice as text.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.controls.BooleanComboBox;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;

import java.awt.BorderLayout;

import uber.prime.utils.TextUtil;

/**
 * Edit the given Boolean parameter.
 * 
 *
 */
public class PnlEditBooleanParameter extends StartupEditorValueControlSkeleton {
    private static final long serialVersionUID = 1L;

    /* PRIVATE TO CLASS DATA */
    private BooleanComboBox chooser;

    /**
     * Constructor
     */
    public PnlEditBooleanParameter(final ParameterWrapper parameter) {
        super(parameter);

        initComponents();
    }

    public String getTitle() {
        return ("Edit Boolean Parameter : " + getParameter().getPrompt());
    }

    @Override
    public String getValue() {
        return (TextUtil.newString(chooser.getCurrentValue()));
    }

    /**
     * Create and initialize the components for this class.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        // Boolean.parseBoolean gives true only for 'true' in any letter case; null, empty or any
        // other stored text starts the chooser at false.
        chooser = new BooleanComboBox(getParameter().getName(), Boolean.parseBoolean(getParameter().getValue()));

        add(chooser, BorderLayout.CENTER);
    }
}
