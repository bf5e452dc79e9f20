/*
 * Edits a device-ID parameter either as one of the host's device-ID variables or as a fixed
 * number. Construction builds a combo box from the host definition's DEVICE_ID variables for the
 * given device class, adds one hard-coded entry to it, and adds a spinner that an item listener
 * enables only while that entry is chosen. The stored value is read once at build time. The value
 * -2 or -1 selects one of two predefined variables, any other integer selects the hard-coded entry
 * and fills the spinner, and any other text selects the variable with that name. getValue turns
 * the selection back into text: either the spinner number or the variable's name.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.ParameterWrapper;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.VariableType;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.awt.BorderLayout;

import uber.prime.utils.MathUtil;
import uber.prime.utils.TextUtil;

public class PnlEditDeviceIdParameter extends StartupEditorValueControlSkeleton {

    private static final long serialVersionUID = 1L;

    private NumericIntegerSpinner chooser;
    private final DeviceClass deviceClass;
    private final CaldaNixSmartHostDef hostDefinition;
    private VariableComboBox variable;

    /**
     * Compared, ignoring case, against the combo's String items, so it also marks the fixed-number
     * choice apart from the Variable items.
     */
    public static final String HARDCODED_ID = "Hard Coded Device ID";

    public PnlEditDeviceIdParameter(final ParameterWrapper parameter, final DeviceClass deviceClass,
            final CaldaNixSmartHostDef hostDefinition) {
        super(parameter);
        this.deviceClass = deviceClass;
        this.hostDefinition = hostDefinition;
        initComponents();
    }

    public String getTitle() {
        return "Edit Device ID Parameter : " + getParameter().getPrompt();
    }

    @Override
    public String getValue() {
        // Only the String item means a fixed ID, and every other selection is treated as a
        // Variable. For example, the hard-coded entry with the spinner at 7 gives "7", while a
        // chosen variable gives its name.
        if (getVariable().getSelectedItem() instanceof String && getVariable().getSelectedItem().toString().equalsIgnoreCase(HARDCODED_ID)) {
            return TextUtil.newString(getChooser().getCurrentValue());
        } else {
            return ((Variable) getVariable().getSelectedItem()).getName();
        }
    }

    NumericIntegerSpinner getChooser() {
        return this.chooser;
    }

    VariableComboBox getVariable() {
        return this.variable;
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());

        // Starts at 1, with a floor of 1 and a step of 1, and stays disabled until the listener
        // below sees the hard-coded entry selected.
        chooser = new NumericIntegerSpinner(1, 1, Integer.MAX_VALUE, 1);
        chooser.setFont(FontFacade.SIZE_15);
        chooser.setEnabled(false);

        variable = new VariableComboBox(this.hostDefinition.getVariableMap(), this.deviceClass, VariableType.DEVICE_ID);
        variable.setFont(FontFacade.SIZE_15);
        variable.addItem(HARDCODED_ID);
        // Added before the stored value is applied, so the selections made below fire it and the
        // spinner's enabled state matches the loaded choice.
        variable.addItemListener(e -> {
            // The chooser is only enabled if the hardcodedId is selected.
            getChooser().setEnabled(getVariable().getSelectedItem() instanceof String &&
                    getVariable().getSelectedItem().toString().equalsIgnoreCase(HARDCODED_ID));
        });

        if (MathUtil.isValidInteger(getParameter().getValue())) {
            switch(Integer.parseInt(getParameter().getValue())) {
            case -2:
                variable.setSelectedItem(Variable.FIRST_DEVICE);
                break;
            case -1:
                variable.setSelectedItem(Variable.ALL_DEVICES);
                break;
            default:
                variable.setSelectedItem(HARDCODED_ID);
                chooser.setCurrentValue(Integer.parseInt(getParameter().getValue()));
                break;
            }
        } else { // It's a variable
            // There is no break, so if several variable names match ignoring case, the last one
            // wins. If none match, the combo keeps its default selection.
            for(int ii=0; ii<variable.getItemCount(); ii++) {
                if (variable.getItemAt(ii) instanceof Variable &&
                        ((Variable)variable.getItemAt(ii)).getName().equalsIgnoreCase(getParameter().getValue())) {
                    variable.setSelectedIndex(ii);
                }
            }
        }

        add(LayoutHelper.pinToCenterAndSouth(LayoutHelper.addTitledBorderTo("Variable DeviceId", variable), chooser), BorderLayout.CENTER);
    }

}
