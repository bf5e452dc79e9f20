/*
 * The multicast form of the player-message tile adds a multicast ID selector above the inherited
 * message fields. It sends the message to the selected group instead of to targetDevice.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerMessageMulticast;
import com.caldanix.gsa.g2s.core.types.MulticastId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.awt.Component;
import java.util.List;

import javax.swing.JComboBox;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor=true)
public final class PnlSetPlayerMessageMulticast
extends SetPlayerMessageGui
implements ConvertedToUseFilingCabinet {

	private static final long serialVersionUID = 1L;

	private JComboBox<MulticastId> multicastId;

	@ClassUtil.NewInstanceConstructor
	public PnlSetPlayerMessageMulticast(final AbstractDevice device) {
		super(device, PlayerSetPlayerMessageMulticast.class);
	}

	/**
	 * A SetPlayerMessageGui hook; the combo box added here is the field read during conversion.
	 */
	@Override // SetPlayerMessageGui
	protected void addTopComponents(final List<Component> components) {
		this.multicastId = this.createMulticastIdComboBox("Multicast ID");
		components.add(this.multicastId);
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		// The multicast ID is recorded first, then the six message values, and all are saved in
		// one call.
		this.setParamValue("Multicast ID",			this.multicastId);
		this.setParamValue("ID Number",				this.getIdNumber());
		this.setParamValue("Player ID",				this.getPlayerId());
		this.setParamValue("ID Reader Type",		this.getIdReaderType());
		this.setParamValue("ID Restriction",		this.getIdRestriction());
		this.setParamValue("Text Message",			this.getTextMessage());
		this.setParamValue("Message Duration",		this.getMessageDuration());
		this.saveParams();

		// targetDevice is not used; the command is addressed by the selected multicast ID.
		final MulticastId mid = (MulticastId)this.multicastId.getSelectedItem();
		return new PlayerSetPlayerMessageMulticast(mid, this.toSetPlayerMessage());
	}
}
