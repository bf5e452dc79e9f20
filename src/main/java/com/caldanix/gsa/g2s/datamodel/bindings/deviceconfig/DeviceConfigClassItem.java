package com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

/**
 * The G2S DeviceConfigClassItem data, as its attributes are read and written.
 */
public interface DeviceConfigClassItem {
    DeviceClass getDeviceClass();
    boolean isCanAddRemote();
}
