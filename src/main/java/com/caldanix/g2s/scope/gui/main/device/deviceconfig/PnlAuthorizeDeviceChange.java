/*
 * Builds the input tile for an authorize-device-change command. Two long spinners, for a
 * configuration ID and a transaction ID, start at the device's current values and sit at the top
 * of the panel. When the command is built, the spinner values are first stored and saved as
 * parameters. They are then passed with the target device into a
 * DeviceConfigAuthorizeDeviceChange.
 */
package com.caldanix.g2s.scope.gui.main.device.deviceconfig;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.deviceconfig.DeviceConfigAuthorizeDeviceChange;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsDeviceConfigDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlAuthorizeDeviceChange extends CommandTilePanel implements ConvertedToUseFilingCabinet {
	private static final long serialVersionUID = 1L;

	private NumericLongSpinner configurationId;	
	private final RgsDeviceConfigDevice deviceConfigDevice;
	private NumericLongSpinner transactionId;

	@ClassUtil.NewInstanceConstructor
	public PnlAuthorizeDeviceChange(AbstractDevice device) {
		super(device, DeviceConfigAuthorizeDeviceChange.class);
		// Assigned before initComponents, which reads the current IDs from this field; the cast
		// throws ClassCastException for any device that is not an RgsDeviceConfigDevice.
		deviceConfigDevice = (RgsDeviceConfigDevice)device;
		initComponents();
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(AbstractDevice targetDevice) throws Exception {
		// Stores both spinners under these parameter names and saves them before the command is
		// built; the cancel and status tiles build their commands without this step.
		setParamValue("Configuration ID", configurationId);
		setParamValue("Transaction ID", transactionId);		
		saveParams();
		return new DeviceConfigAuthorizeDeviceChange(targetDevice, configurationId.getCurrentValue(), transactionId.getCurrentValue());
	}
	
	private void initComponents() {
		setLayout(new BorderLayout());		
		// Configuration IDs may start at 0 while transaction IDs start at 1; both step by 1 up to
		// Long.MAX_VALUE.
		configurationId = createNumericLongSpinner("Configuration Id : ", deviceConfigDevice.getCurrentConfigurationId(), 0L, Long.MAX_VALUE, 1L);
		transactionId = createNumericLongSpinner("Transaction Id : ", deviceConfigDevice.getCurrentTransactionId(), 1L, Long.MAX_VALUE, 1L);
		add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, new Component[] { configurationId, transactionId }), BorderLayout.NORTH);
	}

}
