package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The supported namespaces of a device changed.
 */
public class SupportedNamespacesChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public SupportedNamespacesChangedMBEvent(final AbstractDevice device) {
        super(device, "SupportedNamespacesChangedMBEvent");
    }
}
