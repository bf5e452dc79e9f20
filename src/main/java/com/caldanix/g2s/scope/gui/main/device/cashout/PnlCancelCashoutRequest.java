/*
 * Builds a cancel-cashout-request command from two numeric spinners in a command tile.
 * getMainControl creates the request ID and transaction ID spinners and wraps them in a labeled
 * panel. When the device has a latest log entry, it pre-fills both spinners from that entry.
 * convertControlToPojo stores both values as saved parameters and then builds the command. The
 * spinner fields are assigned only in getMainControl, so that method has to run before
 * convertControlToPojo.
 */
package com.caldanix.g2s.scope.gui.main.device.cashout;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.cashout.CashoutCancelCashoutRequest;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CashoutDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public class PnlCancelCashoutRequest extends CommandTilePanel implements ConvertedToUseFilingCabinet {
	private static final int DEFAULT_REQUEST_ID = 12345678;

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the constructor's device, cast to CashoutDevice; it is null when the device passed in
	 * was null.
	 */
	private final CashoutDevice cashoutDevice;
	private NumericLongSpinner nlsRequestId;
	private NumericLongSpinner nlsTransactionId;

	@ClassUtil.NewInstanceConstructor
	public PnlCancelCashoutRequest(final AbstractDevice device) {
		super(device, CashoutCancelCashoutRequest.class);
		// A non-null device of another type makes this cast throw ClassCastException, so the panel
		// can't be built for it.
		cashoutDevice = (CashoutDevice) (Object) device;
	}

	@Override
	public JComponent getMainControl() {
		final JPanel main = new JPanel(new BorderLayout());

		// Starts at 12345678 and keeps that value when no log entry is available; the allowed
		// range is 1 to Long.MAX_VALUE in steps of 1.
		nlsRequestId = createNumericLongSpinner("Request ID : ", DEFAULT_REQUEST_ID, 1L, Long.MAX_VALUE, 1L, "Request ID");

		nlsTransactionId = createNumericLongSpinner("Transaction ID : ", 1L, 1L, Long.MAX_VALUE, 1L, "Transaction ID");

		// Both the device and its latest log entry are checked because either may be absent, in
		// which case the defaults stay.
		if (cashoutDevice != null && cashoutDevice.getLatestLogEntry() != null) {
			nlsRequestId.setCurrentValue(cashoutDevice.getLatestLogEntry().getRequestId());

			nlsTransactionId.setCurrentValue(cashoutDevice.getLatestLogEntry().getTransactionId());
		}

		main.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, nlsRequestId, nlsTransactionId));

		return main;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {

		setParamValue("Request ID", nlsRequestId);
		setParamValue("Transaction ID", nlsTransactionId);

		saveParams();

		// The command takes the transaction ID before the request ID, the reverse of their order
		// in the panel.
		return new CashoutCancelCashoutRequest(targetDevice, nlsTransactionId.getCurrentValue(), nlsRequestId.getCurrentValue());

	}

}
