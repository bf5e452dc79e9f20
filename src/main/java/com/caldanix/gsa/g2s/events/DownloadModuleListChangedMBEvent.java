package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The module list of a download device changed.
 */
public class DownloadModuleListChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public DownloadModuleListChangedMBEvent(final AbstractDevice device) {
        super(device, "DownloadModuleListChangedMBEvent");
    }
}
