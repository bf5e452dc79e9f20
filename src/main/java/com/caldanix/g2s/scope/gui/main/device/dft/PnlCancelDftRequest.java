/*
 * Builds a Swing tile that collects the fields of a DFT cancel request and turns them into a
 * DftCancelDftRequest command for a target device. The constructor keeps the device cast to
 * DftDevice. getMainControl creates the two ID spinners and the host-exception combo box,
 * prefilling both IDs from the device's latest log entry when there is one. convertControlToPojo
 * reads those same controls, so getMainControl must run before it.
 */
package com.caldanix.g2s.scope.gui.main.device.dft;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.dft.DftCancelDftRequest;
import com.caldanix.gsa.g2s.core.enums.DftHostException;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DftDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlCancelDftRequest extends CommandTilePanel implements ConvertedToUseFilingCabinet {
	/**
	 * Starting request ID, used only when no latest log entry is available to copy from.
	 */
	private static final int DEFAULT_BONUS_ID = 12345678;

	private static final long serialVersionUID = 1L;

	private final DftDevice dftDevice;

	private JComboBox<DftHostException> hostException;

	private NumericLongSpinner requestId;
	private NumericLongSpinner transactionId;

	@ClassUtil.NewInstanceConstructor
	public PnlCancelDftRequest(final AbstractDevice device) {
		super(device, DftCancelDftRequest.class);
		// A non-null device that is not a DftDevice makes this cast throw ClassCastException; a
		// null device passes and leaves dftDevice null, which getMainControl checks for.
		this.dftDevice = (DftDevice) device;
	}

	@Override
	public JComponent getMainControl() {
		final JPanel main = new JPanel(new BorderLayout());

		this.requestId = createNumericLongSpinner("Request ID : ", Long.valueOf(DEFAULT_BONUS_ID), 0, Long.MAX_VALUE, 1,
				"Request ID");

		this.transactionId = createNumericLongSpinner("Transaction ID : ", Long.valueOf(1), 0, Long.MAX_VALUE, 1,
				"Transaction ID");

		this.hostException = new JComboBox<>(DftHostException.values());
		this.hostException.setName("Host Exception : ");
		this.hostException.setSelectedItem(DftHostException.getDefault());

		// Both checks are needed because dftDevice may be null and a device may have no log entry
		// yet; in either case the spinners keep 12345678 and 1.
		if (this.dftDevice != null && this.dftDevice.getLatestLogEntry() != null) {
			this.requestId.setCurrentValue(this.dftDevice.getLatestLogEntry().getRequestId());
			this.transactionId.setCurrentValue(this.dftDevice.getLatestLogEntry().getTransactionId());
		}

		main.add(new LabeledControlPanel(FontFacade.STANDARD, Color.BLUE, this.transactionId, this.requestId,
				this.hostException));

		return main;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
		// Values are read from the controls at call time, so edits made after getMainControl are
		// included; the cast is needed because getSelectedItem returns Object.
		return new DftCancelDftRequest(targetDevice, this.transactionId.getCurrentValue(),
				this.requestId.getCurrentValue(), (DftHostException) this.hostException.getSelectedItem());

	}

}
