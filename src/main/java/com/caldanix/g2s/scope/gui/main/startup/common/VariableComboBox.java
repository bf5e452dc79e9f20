/*
 * Builds a combo box of variables from a variable map, each shown as its displayable text. The
 * constructors differ only in which variables they add: all variables, variables of one type, or
 * variables of one type for a given device class or for ALL. The map's order is kept in each case.
 */
package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * A combo box containing a list of {@link CaldaNixSmartHostDef.VariableMap.Variable}s.
 */
public class VariableComboBox extends JComboBox<Object> {
    private static final long serialVersionUID = 1L;

    /**
     * Adds every variable in the map, with no filtering.
     */
    public VariableComboBox(final CaldaNixSmartHostDef.VariableMap variableMap) {
        setRenderer(new MyListCellRenderer());
        for (CaldaNixSmartHostDef.VariableMap.Variable v : variableMap.getVariables())
            addItem(v);
    }

    /**
     * Keeps variables of the given type whose device class is ALL or equals deviceClass. For
     * example, with type T and class C, a T variable for ALL or for C is added, a T variable for
     * another class is not, and no variable of another type is added.
     */
    public VariableComboBox(final CaldaNixSmartHostDef.VariableMap variableMap, final DeviceClass deviceClass,
            final CaldaNixSmartHostDef.VariableMap.VariableType type) {
        setRenderer(new MyListCellRenderer());
        for (CaldaNixSmartHostDef.VariableMap.Variable variable : variableMap.getVariables())
            if (variable.getType().equals(type) && variable.getDeviceClass().equals(DeviceClass.ALL)) {
                addItem(variable);
            } else if (variable.getType().equals(type) && variable.getDeviceClass().equals(deviceClass)) {
                addItem(variable);
            }
    }

    /**
     * Adds only variables whose type equals the given type, whatever their device class.
     */
    public VariableComboBox(final CaldaNixSmartHostDef.VariableMap variableMap, final CaldaNixSmartHostDef.VariableMap.VariableType type) {
        setRenderer(new MyListCellRenderer());
        for (CaldaNixSmartHostDef.VariableMap.Variable v : variableMap.getVariables())
            if (v.getType().equals(type))
                addItem(v);
    }

    /**
     * Public so that other lists of these variables can show them with the same text.
     */
    public static class MyListCellRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
            final boolean isSelected, final boolean cellHasFocus) {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // Items are typed as Object, so non-variable entries fall back to toString; a null
            // value, as with an empty selection, keeps the default renderer's text.
            if (value instanceof CaldaNixSmartHostDef.VariableMap.Variable) {
                CaldaNixSmartHostDef.VariableMap.Variable entry = (CaldaNixSmartHostDef.VariableMap.Variable) value;
                label.setText(entry.toDisplayable());
            } else if (value != null)
                label.setText(value.toString());

            return label;
        }
    }
}
