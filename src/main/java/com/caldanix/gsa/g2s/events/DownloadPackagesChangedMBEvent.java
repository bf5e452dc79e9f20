package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The packages of a download device changed.
 */
public class DownloadPackagesChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public DownloadPackagesChangedMBEvent(final AbstractDevice device) {
        // Carries only the device; unlike the list event, it offers no package getter.
        super(device, "DownloadPackagesChangedMBEvent");
    }
}
