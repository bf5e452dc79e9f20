/*
 * Describes an option-config device by passing the element name "option-config", its class, its id
 * and the model-view entries to the base device.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.Collection;

public class HostOptionConfigDevice extends HostAbstractDevice {

	public HostOptionConfigDevice(DeviceClass deviceClass, DeviceId deviceId,
			Collection<ModelViewEntry> args) {
		super("option-config", deviceClass, deviceId, args);
	}

}
