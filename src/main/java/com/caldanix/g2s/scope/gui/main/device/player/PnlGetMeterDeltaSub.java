/*
 * Builds a player getMeterDeltaSub command from the subscription table it inherits, and refuses to
 * validate while that table is empty. validateControl and convertControlToPojo both read the
 * entries through getMeterDeltaSubList, so each call also saves the current table into the tile's
 * parameters.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.common.gui.dialogs.DialogFacade;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerGetMeterDeltaSub;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscription;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.List;

import uber.prime.utils.ClassUtil;

@SuppressWarnings("boxing")
@AnnotationPropertyEditor(hasCustomEditor=true)
public class PnlGetMeterDeltaSub
extends MeterDeltaSubPanel {

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------------------------------------------------------------------

	private static final long serialVersionUID = 1L;

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------------------------------------------------------------------

	/** Creates new form PnlGetMeterDeltaSub */
	@ClassUtil.NewInstanceConstructor
	public PnlGetMeterDeltaSub(final AbstractDevice device) {
		super(device, PlayerGetMeterDeltaSub.class);
	}

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Accessor Methods
	// -----------------------------------------------------------------------------------------------------------------------------------

	@Override
	public boolean validateControl() {
		// Reading the list here saves the parameters as well. An empty table shows an error dialog
		// and returns false.
		if (this.getMeterDeltaSubList().isEmpty()) {
			DialogFacade.alertError(
				this,
				"player.getMeterDeltaSub must have at least one meter delta selection.",
				"Invalid meter delta selection.");

			return false;
		}

		return true;
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
		// Receives a fresh copy of the entries, which goes straight into the command.
		final List<G2sMeterDeltaSubscription> meterSelect = this.getMeterDeltaSubList();
		return new PlayerGetMeterDeltaSub(targetDevice, meterSelect);
	}
}
