/*
 * Builds a player setMeterDeltaSub command from the inherited subscription table. Reading the list
 * also saves the table to the tile's parameters.
 */
package com.caldanix.g2s.scope.gui.main.device.player;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.player.PlayerSetMeterDeltaSub;
import com.caldanix.gsa.g2s.core.types.G2sMeterDeltaSubscription;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.List;

import uber.prime.utils.ClassUtil;

@SuppressWarnings("boxing")
@AnnotationPropertyEditor(hasCustomEditor=true)
public class PnlSetMeterDeltaSub
extends MeterDeltaSubPanel {

	private static final long serialVersionUID = 1L;

	@ClassUtil.NewInstanceConstructor
	public PnlSetMeterDeltaSub(final AbstractDevice device) {
		super(device, PlayerSetMeterDeltaSub.class);
	}

	@Override
	protected AbstractG2SCommand convertControlToPojo(final AbstractDevice targetDevice) throws Exception {
		// Returns a copy of the table entries, after saving them as parameters.
		final List<G2sMeterDeltaSubscription> subs = this.getMeterDeltaSubList();

		return new PlayerSetMeterDeltaSub(targetDevice, subs);
	}
}
