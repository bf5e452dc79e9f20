package com.caldanix.g2s.scope.gui.main.startup.common;

/**
 * Defines the contract a control must support to be considered a {@link javax.swing.JComponent startup parameters editor control}.
 */
public interface StartupEditorValueControl {

    /**
     * Retrieve the value of this control as a string.
     *
     * @return the value of this control
     */
    String getValue();

    /**
     * Retrieve the text shown for the value of this control.
     *
     * @return the label, by default the value itself
     */
    default String getLabel() {
        return getValue();
    }
}
