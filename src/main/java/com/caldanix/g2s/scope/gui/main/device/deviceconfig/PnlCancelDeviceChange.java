/*
 * Builds the input tile for a cancel-device-change command. The constructor casts the device to
 * RgsDeviceConfigDevice and then creates two long spinners that start at that device's current
 * configuration and transaction IDs, shown at the top of the panel. When the command is requested,
 * the spinners' current values go straight into a DeviceConfigCancelDeviceChange for the target
 * device, with no parameters stored first.
 */
package com.caldanix.g2s.scope.gui.main.device.deviceconfig;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigCancelDeviceChange;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsDeviceConfigDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlCancelDeviceChange extends CommandTilePanel implements ConvertedToUseFilingCabinet {
	private static final long serialVersionUID = 1L;

	private NumericLongSpinner configurationId;	
	private final RgsDeviceConfigDevice deviceConfigDevice;
	private NumericLongSpinner transactionId;

	@ClassUtil.NewInstanceConstructor
	public PnlCancelDeviceChange(AbstractDevice device) {
		super(device, DeviceConfigCancelDeviceChange.class);
		// Must be set before initComponents runs, since the spinners take their starting values
		// from it.
		deviceConfigDevice = (RgsDeviceConfigDevice)device;
		initComponents();
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) throws Exception {
		// Reads the spinners at call time, so the command carries whatever the user last set
		// rather than the values from construction.
		return new DeviceConfigCancelDeviceChange(targetDevice, configurationId.getCurrentValue(), transactionId.getCurrentValue());
	}
	
	private void initComponents() {
		setLayout(new BorderLayout());		
		configurationId = createNumericLongSpinner("Configuration Id : ", deviceConfigDevice.getCurrentConfigurationId(), 0L, Long.MAX_VALUE, 1L);
		// The lower bound of 1 keeps a zero transaction ID out, whereas the configuration ID above
		// allows 0.
		transactionId = createNumericLongSpinner("Transaction Id : ", deviceConfigDevice.getCurrentTransactionId(), 1L, Long.MAX_VALUE, 1L);
		add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { configurationId, transactionId }), BorderLayout.NORTH);
	}

}
