/*
 * Describes a meters device that passes only its element name, class and id to the base, with no
 * model-view entries.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

public class HostMetersDevice extends HostAbstractDevice {

	public HostMetersDevice(DeviceClass deviceClass, DeviceId deviceId) {
		super("meters", deviceClass, deviceId);
	}

}
