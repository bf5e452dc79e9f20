package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.devices.AbstractDevice;

/**
 * The modules of a download device changed.
 */
public class DownloadModulesChangedMBEvent extends MBDeviceEventSkeleton {

    /**
     * Creates the event.
     *
     * @param device the device
     */
    public DownloadModulesChangedMBEvent(final AbstractDevice device) {
        // Carries only the device; unlike the list event, it offers no module getter.
        super(device, "DownloadModulesChangedMBEvent");
    }
}
