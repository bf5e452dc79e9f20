/*
 * Builds a player setCountdownOverride command for the target device from the fields of
 * SetCountdownOverrideGui. On conversion it records the six override values as parameters and
 * saves them, then wraps the superclass's assembled override object in the command.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCountdownOverride;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.utils.ClassUtil;

@SuppressWarnings({"serial","boxing"})
@AnnotationPropertyEditor(hasCustomEditor=true)
public class PnlSetCountdownOverride
extends SetCountdownOverrideGui
implements ConvertedToUseFilingCabinet {

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Member Variables
	// -----------------------------------------------------------------------------------------------------------------------------------

	private static final long serialVersionUID = 1L;

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Constructors
	// -----------------------------------------------------------------------------------------------------------------------------------

	/** Creates new form PnlSetCountdownOverride */
	@ClassUtil.NewInstanceConstructor
	public PnlSetCountdownOverride(final AbstractDevice device) {
		// Passes the command class up, and SetCountdownOverrideGui builds the form.
		super(device, PlayerSetCountdownOverride.class);
	}

	// -----------------------------------------------------------------------------------------------------------------------------------
	// Accessor Methods
	// -----------------------------------------------------------------------------------------------------------------------------------

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		// The six values are stored under their display keys and saved in one saveParams call
		// after the last one.
		this.setParamValue("Override ID",			this.getOverrideId());
		this.setParamValue("Override Start",		this.getOverrideStart());
		this.setParamValue("Override End",			this.getOverrideEnd());
		this.setParamValue("Override Target",		this.getOverrideTarget());
		this.setParamValue("Override Increment",	this.getOverrideIncrement());
		this.setParamValue("Override Award",		this.getOverrideAward());
		this.saveParams();

		// toSetCountdownOverride assembles the override from the superclass's current field
		// values.
		return new PlayerSetCountdownOverride(targetDevice, this.toSetCountdownOverride());
	}
}
