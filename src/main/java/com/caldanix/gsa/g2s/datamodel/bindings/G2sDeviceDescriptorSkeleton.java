package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Base for a device descriptor. The default answers describe an active, enabled, unlocked device owned and
 * configured by host 0 with no description; a host owns or configures the device when its id is the owner or
 * config host, and is a guest otherwise.
 */
public abstract class G2sDeviceDescriptorSkeleton implements G2sDeviceDescriptor {

    protected G2sDeviceDescriptorSkeleton() {
    }

    @Override
    public HostId getConfigHost() {
        return HostId.ZERO;
    }

    @Override
    public long getConfigurationId() {
        return 0L;
    }

    @Override
    public G2sDeviceIdentifier getDeviceIdentifier() {
        return G2sDeviceIdentifier.NONE;
    }

    @Override
    public HostId getOwnerId() {
        return HostId.ZERO;
    }

    @Override
    public String getProductId() {
        return "";
    }

    @Override
    public String getProductName() {
        return "";
    }

    @Override
    public String getReleaseNumber() {
        return "";
    }

    @Override
    public String getSerialNumber() {
        return "";
    }

    @Override
    public String getVendorId() {
        return "";
    }

    @Override
    public String getVendorName() {
        return "";
    }

    @Override
    public boolean isDeviceActive() {
        return true;
    }

    /**
     * The no-argument forms say the asking host has no role at all. A subclass that knows the
     * asking host must override them.
     */
    @Override
    public boolean isDeviceConfig() {
        return false;
    }

    @Override
    public boolean isDeviceConfig(final HostId hostId) {
        // With the defaults only host 0 configures, so every other host is a guest.
        return getConfigHost().equals(hostId);
    }

    @Override
    public boolean isDeviceGuest() {
        return false;
    }

    @Override
    public boolean isDeviceGuest(final HostId hostId) {
        // A guest is any host that neither owns nor configures the device. A host that does either
        // is not a guest. Overriding getOwnerId or getConfigHost changes all three answers.
        return !isDeviceOwner(hostId) && !isDeviceConfig(hostId);
    }

    @Override
    public boolean isDeviceOwner() {
        return false;
    }

    @Override
    public boolean isDeviceOwner(final HostId hostId) {
        return getOwnerId().equals(hostId);
    }

    @Override
    public boolean isEgmEnabled() {
        return true;
    }

    @Override
    public boolean isEgmLocked() {
        return false;
    }

    @Override
    public boolean isHostEnabled() {
        return true;
    }

    @Override
    public boolean isHostLocked() {
        return false;
    }
}
