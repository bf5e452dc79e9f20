package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DownloadDevice;

import java.util.Collections;
import java.util.List;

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

    /**
     * Gets the download device.
     *
     * @return the device, or null when the event is about another class
     */
    public DownloadDevice getDownloadDevice() {
        // The constructor takes any AbstractDevice, so a non-download device gives null here
        // rather than a ClassCastException.
        return getDevice() instanceof DownloadDevice ? (DownloadDevice) getDevice() : null;
    }

    /**
     * Gets the packages of the device.
     *
     * @return the packages
     */
    public List<G2sDownloadPackage> getPackages() {
        final DownloadDevice device = getDownloadDevice();
        // An immutable empty list stands in for a missing download device, and adding to it
        // throws.
        return device == null ? Collections.emptyList() : device.getPackages();
    }
}
