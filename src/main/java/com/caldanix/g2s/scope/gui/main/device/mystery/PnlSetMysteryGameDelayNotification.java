/*
 * Reuses the single-device game-delay form unchanged and overrides only getSessionType, so it
 * reports NOTIFICATION as its session type. Its controls, saved parameters and built command are
 * the same as those of its parent.
 */
package com.caldanix.g2s.scope.gui.main.device.mystery;

import com.caldanix.common.gui.annotations.AnnotationPropertyEditor;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.utils.ClassUtil;

@AnnotationPropertyEditor(hasCustomEditor=true)
public class PnlSetMysteryGameDelayNotification extends PnlSetMysteryGameDelay {

	private static final long serialVersionUID = 1L;

	@ClassUtil.NewInstanceConstructor
	public PnlSetMysteryGameDelayNotification(
			final AbstractDevice targetDevice) {
		super(targetDevice);
	}

	@Override
	protected G2sSessionType getSessionType() {
		return G2sSessionType.NOTIFICATION;
	}
}
