/*
 * Edits the device class, device id and meter name of one G2S meter delta subscription in a
 * dialog. The constructor first builds a map from each device class to its sorted meter names,
 * taken from the schema version's meter definitions. It then builds the controls from that map and
 * from the subscription's current values. Picking a device class refills the meter list from the
 * map, and the device id spinner skips zero. Nothing is written back until applyChanges copies the
 * three selections into the subscription.
 */
package com.caldanix.g2s.scope.gui.main.customconfig.meterdeltas;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericIntegerSpinner;
import com.caldanix.common.gui.dialogs.DlgGenericDialog;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscriptionImpl;
import com.caldanix.gsa.g2s.core.types.G2sMeterGroupDefinition;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uber.prime.utils.CollectionUtil;

/**
 * Panel for editing a G2S Meter Delta Subscription.
 */
public final class PnlG2sMeterDeltaSubscriptionEditor extends JPanel implements ActionListener, InterfaceDialogable, ChangeListener {
    private static final long serialVersionUID = 1L;

    private final G2sMeterDeltaSubscriptionImpl deltaSub;
    private JComboBox<DeviceClass> deviceClass;
    private NumericIntegerSpinner deviceId;
    private JComboBox<String> meterName;
    /**
     * Keys are ALL plus each device class that some meter group lists; each value includes
     * "G2S_all" and is sorted once filling ends.
     */
    private final Map<DeviceClass, List<String>> meterNames;
    /**
     * Last non-zero spinner value, used by stateChanged to tell which way the user was stepping.
     */
    private int previousDeviceId;
    private final G2SSchemaVersion schemaVersion;

    /**
     * only meant for testing purposes
     */
    public static void main(final String[] args) {
        // Opens the editor on a subscription to all device classes, all devices and the "G2S_all"
        // meter.
        final JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        final G2sMeterDeltaSubscriptionImpl deltaSub =
            new G2sMeterDeltaSubscriptionImpl(
        		DeviceClass.ALL,
                DeviceId.ALL_DEVICES,
                "G2S_all"
        );
        final PnlG2sMeterDeltaSubscriptionEditor editor = new PnlG2sMeterDeltaSubscriptionEditor(
        		deltaSub,
        		G2SSchemaVersion.getDefault());
        final DlgGenericDialog dialog = new DlgGenericDialog(editor);
        dialog.loadAndGo(frame);
    }
    
    /**
     * Creates an editor for the given subscription.
     * @param deltaSub the subscription to edit
     * @param schemaVersion the schema version supplying the meter definitions
     */
    public PnlG2sMeterDeltaSubscriptionEditor(final G2sMeterDeltaSubscriptionImpl deltaSub, final G2SSchemaVersion schemaVersion) {
        this.deltaSub = deltaSub;
        this.schemaVersion = schemaVersion;
        this.meterNames = CollectionUtil.newMap("meterNames", DeviceClass.class);
        populateMeterNames();
        initComponents();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
    	// Only the device class combo is registered with this listener, and the meter choices
    	// follow the chosen class.
    	if (e.getSource() == deviceClass) {
            changeMeterNames();
        } 
    }

    /**
     * Applies all of the changes made in this Panel to the G2sMeterDeltaSubscription 
     * 
     */
    public void applyChanges() {
    	// Builds a new device identifier from the selected class and spinner value, replacing the
    	// old one.
    	deltaSub.setDevice(new DeviceIdentifierImpl(getDeviceClass(), getDeviceId()));
    	deltaSub.setMeterName(getMeterName());
    }
    
    /**
     * getter for this G2S Meter Delta Subscription.
     * 
     * @return a G2sMeterDeltaSubscription.
     */
    public G2sMeterDeltaSubscriptionImpl getG2sMeterDeltaSubscription() {
    	return deltaSub;
    }

    @Override
    public JComponent getMainControl() {
        return this;
    }

    @Override
    public String getPositiveButtonText() {
        return "Save";
    }

    @Override
    public String getTitle() {
        return "Meter Delta Subscription Editor";
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
    	if (e.getSource() == deviceId) {
            final int current = deviceId.getCurrentValue();
            // device id 0 is skipped, continuing in the direction of the previous step
            if (current == 0) {
                // Stepping down from 1 lands on 0 with previous 1, so the value jumps to -1.
                // Stepping up from -1 lands on 0 with previous -1, so it jumps to 1.
                deviceId.setCurrentValue((previousDeviceId == -1) ? 1 : -1);
            } else {
                previousDeviceId = current;
            }
        }
    }
    

    @Override
    public boolean validateControl() {
        // Always accepts; there is no free-text input to check.
        return true;
    }

    //------- private methods : ---------------------------------------------------------------------------------------------------------------------------
    
    private void changeMeterNames() {
        meterName.removeAllItems();
        // The class combo is built from the map's keys, so the lookup finds an entry for whichever
        // class is selected.
        for (final String name: meterNames.get(getDeviceClass())) {
            meterName.addItem(name);
        }
    }
    
    
    private DeviceClass getDeviceClass() {
        return (DeviceClass) deviceClass.getSelectedItem();
    }

    private DeviceClass[] getDeviceClassList() {
    	final List<DeviceClass> result = new ArrayList<>(meterNames.keySet());
        // Enums sort by declaration order, so the combo lists classes in that order rather than by
        // name.
        Collections.sort(result);
        return result.toArray(new DeviceClass[0]);
    }
    
    private DeviceId getDeviceId() {
        return DeviceId.getInstance(deviceId.getCurrentValue());
    }

    private String getMeterName() {
        return (String) meterName.getSelectedItem();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(250, 80));
        
        deviceClass = new JComboBox<>(getDeviceClassList());
        deviceClass.setName("Device Class : ");
        // The selection is set before the listener is added, so it cannot call changeMeterNames
        // while meterName is still null. A class not in the list is ignored by the non-editable
        // combo, leaving the first entry selected.
        deviceClass.setSelectedItem(deltaSub.getDeviceClass());
        deviceClass.addActionListener(this);
        
        previousDeviceId =  deltaSub.getDeviceId().getValue();
        // Allowed range is -1 up to Integer.MAX_VALUE in steps of 1; stateChanged keeps it off 0.
        deviceId = new NumericIntegerSpinner(previousDeviceId, -1, Integer.MAX_VALUE, 1);
        deviceId.setName("Device ID : ");
        deviceId.addChangeListener(this);
        
        meterName = new JComboBox<>();
        meterName.setName("Meter Name : ");
        // Fills the meter names for the initially selected class first, because the subscription's
        // meter name takes effect only if it is in that list.
        changeMeterNames();
        meterName.setSelectedItem(deltaSub.getMeterName());
        
        final LabeledControlPanel lcp = new LabeledControlPanel(
                FontFacade.STANDARD,
                Color.blue,
                new Component[]{deviceClass, deviceId, meterName}
        );
        add(lcp, BorderLayout.CENTER);
    }
    
    private void populateMeterNames() {
    	// ALL gets every meter from every group, while each device class gets only the meters of
    	// groups that list it. Both start with "G2S_all", and a meter name found in several groups
    	// is added once per group.
    	meterNames.put(DeviceClass.ALL, CollectionUtil.newArrayList("meters"));
    	meterNames.get(DeviceClass.ALL).add("G2S_all");
    	for (G2sMeterGroupDefinition group: schemaVersion.getMeterDefinitions().getMeterDefinitions()) {
    		for (G2sMeterGroupDefinition.G2sMeterDefinition def: group.getG2sMeterDefinitions()) {
    			for (DeviceClass dc: group.getDeviceClasses()) {
    				if (!meterNames.containsKey(dc)) {
    					meterNames.put(dc, CollectionUtil.newArrayList("deviceClassMeters"));
    					meterNames.get(dc).add("G2S_all");
    				}
    				meterNames.get(dc).add(def.getName());
    			}
    			meterNames.get(DeviceClass.ALL).add(def.getName());
    		}
    	}
    	// Sorting after all adds places "G2S_all" among the meter names by string order.
    	for (DeviceClass dc: meterNames.keySet()) {
    		Collections.sort(meterNames.get(dc));
    	}
    }
}
