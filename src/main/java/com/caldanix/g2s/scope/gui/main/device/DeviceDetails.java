/*
 * Exposes a device identifier and its detail records, implemented by both device wrappers so views
 * can read details the same way.
 */
package com.caldanix.g2s.scope.gui.main.device;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Collection;

public interface DeviceDetails
{
    public G2sDeviceIdentifier getDevice();

    /**
     * @return the device details
     */
    public Collection<AbstractDevice.DeviceDetail> getDeviceDetails();
}
