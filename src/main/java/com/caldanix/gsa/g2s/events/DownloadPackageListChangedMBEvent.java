package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The package list of a download device changed.
 */
public class DownloadPackageListChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public DownloadPackageListChangedMBEvent(final AbstractDevice device) {
        super(device, "DownloadPackageListChangedMBEvent");
    }
}
