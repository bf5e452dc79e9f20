package com.caldanix.g2s.scope.gui.main.startup.common;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * DeviceIdComboBox - specialized JComboBox to allow DeviceIds to be displayed in readable form but
 * return an int;
 * 
 *
 */
public class DeviceIdComboBox extends JComboBox<Object> {
    private static final long serialVersionUID = 1L;

    public DeviceIdComboBox() {}

    /**
     * DeviceIdComboBox - List all devices for the given Device Source and Device Class.
     * 
     * @param deviceSource
     * @param deviceClass
     */
    public DeviceIdComboBox(final CaldaNixSmartHostDef.ReconciliationDeviceSource deviceSource, final DeviceClass deviceClass) {
        super();

        // The renderer is installed before items are added so every entry, device or variable, is
        // drawn with its displayable text rather than toString.
        setRenderer(new MyListCellRenderer());

        //
        // Add all Regular Devices
        //
        for (AbstractDevice ad : deviceSource.getAllOwnedOrGuestDevices(deviceClass, DeviceId.ALL_DEVICES).toArray(new AbstractDevice[0])) {
            addItem(ad);
        }

        //
        // Add all Virtual Devices
        //
        addItem(CaldaNixSmartHostDef.VariableMap.Variable.ALL_DEVICES);
        addItem(CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE);
    }

    /**
     * getSelectedDeviceId - Return the currently selected Device Id.
     */
    public int getSelectedDeviceId() {
        // A real device yields its own numeric device id.
        if (getSelectedItem() instanceof AbstractDevice) { return ((AbstractDevice) getSelectedItem()).getDeviceId().getValue(); }

        // Any other selection is taken to be a variable, whose default value must parse as an int
        // or this throws NumberFormatException.
        return Integer.parseInt(((CaldaNixSmartHostDef.VariableMap.Variable) getSelectedItem()).getDefaultValue());
    }

    //
    // Private Helper Class to allow for custom rendering.
    //
    private class MyListCellRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index, final boolean isSelected,
                final boolean cellHasFocus) {

            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value instanceof AbstractDevice entry) {
                label.setText(entry.toDisplayable());
            } else if (value instanceof CaldaNixSmartHostDef.VariableMap.Variable entry) {
                label.setText(entry.toDisplayable());
            } else {
                // Fallback for any other item type, which shows its plain toString text.
                label.setText(value.toString());
            }

            return label;
        }
    }
}
