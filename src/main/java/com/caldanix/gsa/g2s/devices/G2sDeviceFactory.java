package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;

/**
 * Makes the device object of the class a G2S descriptor names.
 */
public interface G2sDeviceFactory {

    /**
     * Makes a device from its descriptor.
     *
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     * @return the device, or null when the class is not one the factory makes
     */
    AbstractDevice createDevice(Host host, G2sDeviceDescriptor deviceDescriptor);
}
