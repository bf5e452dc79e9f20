/*
 * Builds the input tile for a get-device-change-status command. A configuration ID spinner (0 and
 * up) and a transaction ID spinner (1 and up) start at the device's current IDs and sit at the top
 * of the panel. Building the command reads both spinners and passes them with the target device
 * into DeviceConfigGetDeviceChangeStatus, without storing them as parameters.
 */
package com.caldanix.g2s.scope.gui.main.device.deviceconfig;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigGetDeviceChangeStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsDeviceConfigDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlGetDeviceChangeStatus extends CommandTilePanel implements ConvertedToUseFilingCabinet {
	private static final long serialVersionUID = 1L;

	private NumericLongSpinner configurationId;	
	private final RgsDeviceConfigDevice deviceConfigDevice;
	private NumericLongSpinner transactionId;

	@ClassUtil.NewInstanceConstructor
	public PnlGetDeviceChangeStatus(AbstractDevice device) {
		super(device, DeviceConfigGetDeviceChangeStatus.class);
		// The cast requires an RgsDeviceConfigDevice and throws ClassCastException otherwise; it
		// precedes initComponents because the spinners read their starting values from this field.
		deviceConfigDevice = (RgsDeviceConfigDevice)device;
		initComponents();
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) throws Exception {
		// Values are read when the command is built, so edits made after the tile was created are
		// included.
		return new DeviceConfigGetDeviceChangeStatus(targetDevice, configurationId.getCurrentValue(), transactionId.getCurrentValue());
	}
	
	private void initComponents() {
		setLayout(new BorderLayout());		
		configurationId = createNumericLongSpinner("Configuration Id : ", deviceConfigDevice.getCurrentConfigurationId(), 0L, Long.MAX_VALUE, 1L);
		transactionId = createNumericLongSpinner("Transaction Id : ", deviceConfigDevice.getCurrentTransactionId(), 1L, Long.MAX_VALUE, 1L);
		add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { configurationId, transactionId }), BorderLayout.NORTH);
	}

}
