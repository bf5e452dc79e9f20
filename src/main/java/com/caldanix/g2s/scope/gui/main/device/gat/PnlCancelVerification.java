/*
 * Builds a form for cancelling a GAT verification, with spinners for the transaction ID and the
 * verification ID, each limited to 1 through Long.MAX_VALUE. The spinners start from the device's
 * current IDs, raised to 1 when the device reports less. When the command is built,
 * convertControlToPojo first records and saves both spinner values, then creates a
 * GatCancelVerification from them. The constructor must assign gatDevice before initComponent
 * runs, because the seeding getters read it.
 */
package com.caldanix.g2s.scope.gui.main.device.gat;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.g2s.scope.engine.devices.RgsGatDevice;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.gat.GatCancelVerification;
import com.caldanix.gsa.g2s.commands.gat.GatGetVerificationStatus;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor = true)
public final class PnlCancelVerification extends CommandTilePanel
	implements ConvertedToUseFilingCabinet {

	private static final int HEIGHT2 = 300;

	private static final long serialVersionUID = 1L;

	private static final int WIDTH2 = 400;

	private final RgsGatDevice gatDevice;

	private NumericLongSpinner transactionId;

	private NumericLongSpinner verificationId;

	@ClassUtil.NewInstanceConstructor
	public PnlCancelVerification(final AbstractDevice device) {
		super(device, GatGetVerificationStatus.class);
		// A device that is not an RgsGatDevice fails here with a ClassCastException, before any
		// control exists.
		gatDevice = (RgsGatDevice) device;
		initComponent();
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(
			final AbstractDevice device) {

		/*
		 * Save the values for the next time
		 */
		setParamValue("Verification ID", verificationId);
		setParamValue("Transaction ID", transactionId);
		saveParams();

		// The verification ID goes first and the transaction ID second, even though the form lists
		// the transaction ID first.
		return new GatCancelVerification(device,
				verificationId.getCurrentValue(),
				transactionId.getCurrentValue());

	}

	private long getTransactionId() {
		// Clamps the device value to the spinner minimum, so 0 or -5 become 1 and 42 stays 42. The
		// device getter is read twice.
		return gatDevice.getTransactionId() < 1 ? 1
				: gatDevice.getTransactionId();
	}

	private long getVerificationId() {
		return gatDevice.getVerificationId() < 1 ? 1
				: gatDevice.getVerificationId();
	}

	private void initComponent() {
		setLayout(new BorderLayout());

		// The start value from getTransactionId is never below 1, so it always lies inside the
		// spinner's 1..Long.MAX_VALUE range.
		transactionId =
			new NumericLongSpinner(getTransactionId(), 1, Long.MAX_VALUE, 1);
		transactionId.setName("Transaction ID : ");

		verificationId =
			new NumericLongSpinner(getVerificationId(), 1, Long.MAX_VALUE, 1);
		verificationId.setName("Verification ID : ");

		final LabeledControlPanel lcp = new LabeledControlPanel(
				FontFacade.STANDARD, Color.BLUE,
				new Component[] { transactionId, verificationId });

		// BorderLayout gives a NORTH component only its preferred height, so the two rows stay
		// compact at the top.
		add(LayoutHelper.addTitledBorderTo(" ", lcp), BorderLayout.NORTH);

	}

	/**
	 * Standalone entry point that builds the panel with a null device and shows it through
	 * executeHarness at WIDTH2 by HEIGHT2, which is 400 by 300.
	 */
	public static void main(final String[] args) {
		new PnlCancelVerification(null).executeHarness("Cancel Verification Status",
			WIDTH2, HEIGHT2);
	}

}
