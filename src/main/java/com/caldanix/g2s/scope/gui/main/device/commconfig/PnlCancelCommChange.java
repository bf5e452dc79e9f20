/*
 * Builds a cancel-comm-change command from configuration ID and transaction ID spinners. The
 * spinners are pre-filled from the RgsCommConfigDevice's current IDs when the panel is
 * constructed. convertControlToPojo passes their values straight to the command without storing
 * them as saved parameters.
 */
package com.caldanix.g2s.scope.gui.main.device.commconfig;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.commconfig.CommConfigCancelCommChange;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.host.RgsCommConfigDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlCancelCommChange extends CommandTilePanel implements ConvertedToUseFilingCabinet {

	private static final long serialVersionUID = 1L;

	private final RgsCommConfigDevice commConfigDevice;

	private NumericLongSpinner configurationId;
	private NumericLongSpinner transactionId;

	@ClassUtil.NewInstanceConstructor
	public PnlCancelCommChange(final AbstractDevice device) {
		super(device, CommConfigCancelCommChange.class);
		// A device that isn't an RgsCommConfigDevice makes this cast throw ClassCastException.
		commConfigDevice = (RgsCommConfigDevice) device;
		initComponents();
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {

		// Reads both spinners at conversion time, with the configuration ID first and the
		// transaction ID second.
		return new CommConfigCancelCommChange(targetDevice, configurationId.getCurrentValue(), transactionId.getCurrentValue());

	}

	private void initComponents() {
		setLayout(new BorderLayout());

		// The configuration ID range starts at 0 and the transaction ID range at 1, with both
		// capped at Long.MAX_VALUE.
		configurationId = createNumericLongSpinner("Configuration Id : ", commConfigDevice.getCurrentConfigurationId(), 0L, Long.MAX_VALUE, 1L);

		transactionId = createNumericLongSpinner("Transaction Id : ", commConfigDevice.getCurrentTransactionId(), 1L, Long.MAX_VALUE, 1L);

		add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, configurationId, transactionId), BorderLayout.NORTH);
	}

}
