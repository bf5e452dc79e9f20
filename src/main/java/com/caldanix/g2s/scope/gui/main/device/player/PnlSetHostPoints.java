/*
 * Builds a player setHostPoints command from three long spinners: transaction ID, override ID and
 * host point award. For a PlayerDevice, the constructor pre-fills the transaction ID from the last
 * log entry and the override ID from the device status. convertControlToPojo records and saves the
 * three values as parameters, then builds the command with the award wrapped as a meter value.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.common.LabeledControlPanel;
import com.caldanix.common.gui.common.NumericLongSpinner;
import com.caldanix.g2s.scope.gui.main.device.CommandTilePanel;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetHostPoints;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.datamodel.bindings.player.PlayerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.PlayerDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor=true)
public class PnlSetHostPoints
extends CommandTilePanel
implements ConvertedToUseFilingCabinet {
	// -----------------------------------------------------------------------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------------------------------------------------------------------

	private static final long serialVersionUID = 1L;

	/**
	 * Point award, passed to the command as a G2sMeterValue.
	 */
	private NumericLongSpinner hostPointAward;

	private NumericLongSpinner overrideId;

	/**
	 * Starts at 1 unless the device's last log entry supplies a value.
	 */
	private NumericLongSpinner transactionId;

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------------------------------------------------------------------

	/** Creates new form PnlSetHostPoints */
	@ClassUtil.NewInstanceConstructor
	public PnlSetHostPoints(final AbstractDevice device) {
		super(device, PlayerSetHostPoints.class);

		// Creates the spinners, which the pre-fill below writes into, so it has to come first.
		this.initComponents();

		if (device instanceof PlayerDevice) {
			// Other device types skip this block and keep the defaults: transaction 1, override 0.
			final PlayerDeviceLogEntry logEntry = ((PlayerDevice)device).getLastLogEntry();
			if (logEntry != null) {
				// With no log entry the transaction ID stays at 1.
				this.transactionId.setCurrentValue(logEntry.getTransactionId());
			}

			// The override ID is taken from the device's current status.
			this.overrideId.setCurrentValue(((PlayerDevice)device).getStatus().getOverrideId());
		}
	}

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Accessor Methods
	// -----------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
		// Each spinner is stored under its label key and saved together before the command is
		// built.
		this.setParamValue("Override ID", this.overrideId);
		this.setParamValue("Transaction ID", this.transactionId);
		this.setParamValue("Host Point Award", this.hostPointAward);
		this.saveParams();

		// The arguments run transaction ID, override ID, then the award as a meter value.
		return new PlayerSetHostPoints(targetDevice,
			this.transactionId.getCurrentValue(),
			this.overrideId.getCurrentValue(),
			G2sMeterValue.getInstance(this.hostPointAward.getCurrentValue()));
	}

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Private Methods
	// -----------------------------------------------------------------------------------------------------------------------------------

	@SuppressWarnings("boxing")
	private void initComponents() {
		this.setLayout(new BorderLayout());

		// Starts at 1 with bounds of 0 to Long.MAX_VALUE and a step of 1; the last argument is the
		// parameter name.
		this.transactionId = this.createNumericLongSpinner(
			"Transaction ID : ",
			1L,
			Long.valueOf(0L),
			Long.valueOf(Long.MAX_VALUE),
			1L,
			"Transaction ID");
		// Starts at 0, with the same bounds and step as the transaction ID.
		this.overrideId = this.createNumericLongSpinner(
			"Override ID : ",
			0L,
			Long.valueOf(0L),
			Long.valueOf(Long.MAX_VALUE),
			1L,
			"Override ID");
		// Starts at 0 and accepts the full non-negative long range.
		this.hostPointAward = this.createNumericLongSpinner(
			"Host Point Award : ",
			0L,
			Long.valueOf(0L),
			Long.valueOf(Long.MAX_VALUE),
			1L,
			"Host Point Award");

		// Shows the three controls in this order under italic blue labels.
		final LabeledControlPanel lcp = new LabeledControlPanel(FontFacade.STANDARD_ITALIC, Color.BLUE,
			new Component[]{
				this.transactionId,
				this.overrideId,
				this.hostPointAward});

		this.add(lcp, BorderLayout.NORTH);
	}
}
