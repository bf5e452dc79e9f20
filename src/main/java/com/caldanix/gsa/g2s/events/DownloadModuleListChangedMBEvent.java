package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import java.util.Collections;
import java.util.List;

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

    /**
     * Gets the download device.
     *
     * @return the device, or null when the event is about another class
     */
    public DownloadDevice getDownloadDevice() {
        // The constructor accepts any AbstractDevice, so the cast is guarded and a device of
        // another class gives null.
        return getDevice() instanceof DownloadDevice ? (DownloadDevice) getDevice() : null;
    }

    /**
     * Gets the modules of the device.
     *
     * @return the modules
     */
    public List<G2sDownloadModule> getModules() {
        final DownloadDevice device = getDownloadDevice();
        // Falls back to an immutable empty list, so callers need no null check but must not add to
        // the result.
        return device == null ? Collections.emptyList() : device.getModules();
    }
}
