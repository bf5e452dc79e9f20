package com.caldanix.gsa.g2s.datamodel.bindings.deviceconfig;

import java.util.List;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The devices of one class in a device list ({@code deviceClassItem}): whether the host may add devices of the
 * class, and one item per device.
 */
public interface DeviceConfigClassItem {

    /** Adds an item for the device, with its owner, config host and state. */
    void addDevice(AbstractDevice device);

    DeviceClass getDeviceClass();

    /**
     * The element type is the nested item class of DeviceConfigClassItemImpl, which every
     * implementation has to produce.
     */
    List<DeviceConfigClassItemImpl.DeviceConfigDeviceItemImpl> getDeviceItems();

    boolean isCanAddRemote();
}
