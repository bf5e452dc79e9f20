package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;

import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.ValidateUtils;

/**
 * Useful base class implementation for a {@link StartupEditorValueControl}.
 */
public abstract class StartupEditorValueControlSkeleton extends JPanel
        implements InterfaceDialogable, StartupEditorValueControl {
    private static final long serialVersionUID = 1L;

    private final ParameterWrapper parameter;

    protected StartupEditorValueControlSkeleton(final ParameterWrapper parameter) {
        // Rejects a null parameter so getParameter can promise never to return null.
        ValidateUtils.notNull(parameter);

        this.parameter = parameter;
    }

    /**
     * The panel itself serves as the dialog's main control.
     */
    public final JComponent getMainControl() {
        return this;
    }

    /**
     * returns a default button for these dialogs.
     */
    @Override
    public final String getPositiveButtonText() {
        return "Save";
    }

    /**
     * Accepts any state by default; subclasses override it to block the positive button.
     */
    public boolean validateControl() {
        // default
        return true;
    }

    /**
     * Get the parameter this control is associated with.
     *
     * @return the parameter this control is associated with (never null).
     */
    protected ParameterWrapper getParameter() {
        return parameter;
    }
}
