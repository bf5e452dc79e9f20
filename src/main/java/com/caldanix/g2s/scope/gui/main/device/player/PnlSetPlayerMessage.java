/*
 * Builds a player setPlayerMessage command for the target device from the fields of
 * SetPlayerMessageGui. It records the six message values as parameters and saves them, then wraps
 * the superclass's assembled message.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.g2s.scope.gui.main.device.ConvertedToUseFilingCabinet;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetPlayerMessage;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor=true)
public final class PnlSetPlayerMessage
extends SetPlayerMessageGui
implements ConvertedToUseFilingCabinet {

	private static final long serialVersionUID = 1L;

	@ClassUtil.NewInstanceConstructor
	public PnlSetPlayerMessage(final AbstractDevice device) {
		super(device, PlayerSetPlayerMessage.class);
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) {
		// The six values are stored under their display keys and saved once, after the last one.
		this.setParamValue("ID Number",				this.getIdNumber());
		this.setParamValue("Player ID",				this.getPlayerId());
		this.setParamValue("ID Reader Type",		this.getIdReaderType());
		this.setParamValue("ID Restriction",		this.getIdRestriction());
		this.setParamValue("Text Message",			this.getTextMessage());
		this.setParamValue("Message Duration",		this.getMessageDuration());
		this.saveParams();

		// toSetPlayerMessage assembles the message from the superclass's current field values.
		return new PlayerSetPlayerMessage(targetDevice, this.toSetPlayerMessage());
	}
}
