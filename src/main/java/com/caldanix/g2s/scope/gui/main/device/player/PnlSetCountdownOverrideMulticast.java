/*
 * The multicast form of the countdown-override tile adds a multicast ID selector above the
 * inherited fields. It sends the override to the selected multicast group instead of to
 * targetDevice.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetCountdownOverrideMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor=true)
@SuppressWarnings({"serial"})
public class PnlSetCountdownOverrideMulticast
extends SetCountdownOverrideGui
implements ConvertedToUseFilingCabinet {

	private static final long serialVersionUID = 1L;

	// Assigned only in addTopComponents and read during conversion.
	private JComboBox<MulticastId> multicastId;

	@ClassUtil.NewInstanceConstructor
	public PnlSetCountdownOverrideMulticast(final AbstractDevice device) {
		super(device, PlayerSetCountdownOverrideMulticast.class);
	}

	// A SetCountdownOverrideGui hook; the combo box added to components here is the one conversion
	// reads.
	@Override // SetCountdownOverrideGui
	protected void addTopComponents(final List<Component> components) {
		this.multicastId = this.createMulticastIdComboBox("Multicast ID");
		components.add(this.multicastId);
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		// The multicast ID is recorded first, then the six override values, and all are saved
		// together.
		this.setParamValue("Multicast ID",			this.multicastId);
		this.setParamValue("Override ID",			this.getOverrideId());
		this.setParamValue("Override Start",		this.getOverrideStart());
		this.setParamValue("Override End",			this.getOverrideEnd());
		this.setParamValue("Override Target",		this.getOverrideTarget());
		this.setParamValue("Override Increment",	this.getOverrideIncrement());
		this.setParamValue("Override Award",		this.getOverrideAward());
		this.saveParams();

		// targetDevice is not used; the command is addressed by the selected multicast ID.
		final MulticastId mid = (MulticastId)this.multicastId.getSelectedItem();
		return new PlayerSetCountdownOverrideMulticast(mid, this.toSetCountdownOverride());
	}
}
