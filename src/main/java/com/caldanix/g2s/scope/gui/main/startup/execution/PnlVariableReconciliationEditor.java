/*
 * Shows a dialog panel where the user picks a device for one script variable that needs
 * reconciling. The constructor stores the variable and the device source, then builds the
 * components. Those components are a device combo box inside a titled border, placed at the top of
 * the panel. The InterfaceDialogable methods give the hosting OK/Cancel dialog its title, banner
 * and button text. After the dialog closes, getReconciledValue reads the chosen device id from the
 * combo box.
 */
package com.caldanix.g2s.scope.gui.main.startup.execution;

import com.caldanix.common.gui.common.ColorPalette;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.startup.common.DeviceIdComboBox;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import uber.prime.utils.ValidateUtils;

/**
 * The Editor content panel used when native variable reconciliation is needed.
 *
 */
public final class PnlVariableReconciliationEditor extends JPanel implements InterfaceDialogable
{
    /**
     * Preferred size of the device combo box: 350 pixels wide and 20 high.
     */
    private static final Dimension DEFAULT_PREFERRED_SIZE = new Dimension(350, 20);
    private static final long serialVersionUID = 1L;

    /**
     * Supplies the device choices to the combo box built in initComponents.
     */
    private final PnlCustomScriptExecution.VariableMapDeviceSourceImpl deviceSource;
    /**
     * Assigned in initComponents, not in the constructor itself, so it cannot be final; it is
     * non-null once construction finishes.
     */
    private DeviceIdComboBox reconciledValue;
    private final CaldaNixSmartHostDef.VariableMap.Variable variable;

    public PnlVariableReconciliationEditor(final CaldaNixSmartHostDef.VariableMap.Variable variable,
             final PnlCustomScriptExecution.VariableMapDeviceSourceImpl deviceSource)
    {
        this.variable = variable;
        this.deviceSource = deviceSource;
        // This must run after both fields are assigned, because initComponents reads the variable
        // and the device source.
        initComponents();
    }

    /** Returns the title to use in the OK/Cancel dialog frame */
    public String getBannerTitle()
    {
        return "Select a value for this variable";
    }

    /** Returns the top-level JPanel component to display in the OK/Cancel dialog frame */
    @Override
    public JComponent getMainControl()
    {
        // The panel itself is the dialog content, so no wrapper component is needed.
        return this;
    }
    /**
     * Returns the text of the positive button
     *
     * @return The value to display
     */
    @Override
    public String getPositiveButtonText()
    {
        return "Apply";
    }

    /** Returns the newly selected value to be applied to a VariableMapDef */
    public String getReconciledValue()
    {
        // Converts the selected integer device id to a decimal string; for example, id 12 yields
        // "12".
        return Integer.toString(this.reconciledValue.getSelectedDeviceId());
    }

    // Overridden from InterfaceDialogable

    /** Returns the title of the Dialog's Frame */
    @Override
    public String getTitle()
    {
        return "Resolve Variable " + this.variable.getName();
    }

    /** Returns whether or not this dialog content panel is valid to display OK button */
    @Override
    public boolean validateControl()
    {
        // Always true, so this panel never disables the positive button.
        return true;
    }

    /**
     * Builds the heading for the border around the combo box. A DEVICE_ID variable whose class
     * label is "Sensor" gets "Select a Sensor device.", and any other type gets its type name in
     * square brackets.
     */
    private String computeTitle()
    {
        switch (this.variable.getType())
        {
        case DEVICE_ID:
            return "Select a " + this.variable.getDeviceClass().getLabel() + " device.";
        default:
            return "Select Reconciled Value [" + this.variable.getType() + "]";
        }
    }

    private void initComponents()
    {
        setLayout(new BorderLayout());

        final JLabel name = LayoutHelper.getNamedLabelField("Name : ",
                this.variable.getName());
        final JLabel description = LayoutHelper.getNamedLabelField("Description : ",
                this.variable.getDescription());
        final JLabel defaultValue = LayoutHelper.getNamedLabelField("Default Value : ",
                this.variable.getDefaultValue());
        final JLabel type = LayoutHelper.getNamedLabelField("Type : ",
                this.variable.getType().toDisplayable());
        final JLabel deviceClass = LayoutHelper.getNamedLabelField("Device Class : ",
                this.variable.getDeviceClass().toDisplayable());
        final JLabel readOnly = LayoutHelper.getNamedLabelField("Is Read-Only? : ",
                this.variable.isReadOnly() ? "true" : "false");
        final JLabel reconciled = LayoutHelper.getNamedLabelField("Is Reconciled? : ",
                this.variable.isReconciled() ? "true" : "false");

        // The summary panel gathers the seven labels built from the variable's fields; it is never
        // added to this panel's layout.
        final LabeledControlPanel localSummaryPanel = new LabeledControlPanel(FontFacade.SIZE_15, Color.BLUE,
                new Component[] {name, description, defaultValue, type, deviceClass, readOnly, reconciled});
        ValidateUtils.neverUsed(localSummaryPanel);

        // The combo box draws its entries from the device source and is given the variable's
        // device class.
        this.reconciledValue = new DeviceIdComboBox(this.deviceSource, this.variable.getDeviceClass());
        this.reconciledValue.setPreferredSize(PnlVariableReconciliationEditor.DEFAULT_PREFERRED_SIZE);

        // Only the bordered combo box is added, at NORTH, so it keeps its preferred height instead
        // of stretching to fill the dialog.
        this.add(LayoutHelper.addTitledBorderTo(computeTitle(), this.reconciledValue,
                FontFacade.SIZE_15, ColorPalette.FIREBRICK3), BorderLayout.NORTH);
    }
}
