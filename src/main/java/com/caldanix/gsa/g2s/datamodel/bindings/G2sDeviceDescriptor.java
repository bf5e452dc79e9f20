package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * What a getDescriptor response tells about one device ({@code descriptor}): the device, who owns and configures
 * it, its configuration id, the vendor's description, and how the asking host stands to it.
 */
public interface G2sDeviceDescriptor {

    /**
     * The host that configures the device. isDeviceConfig(HostId) compares against it.
     */
    HostId getConfigHost();

    long getConfigurationId();

    G2sDeviceIdentifier getDeviceIdentifier();

    /**
     * The host that owns the device. isDeviceOwner(HostId) compares against it.
     */
    HostId getOwnerId();

    String getProductId();

    String getProductName();

    String getReleaseNumber();

    String getSerialNumber();

    String getVendorId();

    String getVendorName();

    boolean isDeviceActive();

    /** True when the asking host configures the device. */
    boolean isDeviceConfig();

    /** True when this host configures the device. */
    boolean isDeviceConfig(HostId hostId);

    /** True when the asking host is a guest of the device. */
    boolean isDeviceGuest();

    /** True when this host is a guest of the device. */
    boolean isDeviceGuest(HostId hostId);

    /** True when the asking host owns the device. */
    boolean isDeviceOwner();

    /** True when this host owns the device. */
    boolean isDeviceOwner(HostId hostId);

    boolean isEgmEnabled();

    boolean isEgmLocked();

    /**
     * The host-side flags, kept apart from the EGM-side enabled and locked flags.
     */
    boolean isHostEnabled();

    boolean isHostLocked();
}
