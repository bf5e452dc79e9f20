package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Objects;

/**
 * A guest host of a device: a host that receives the device's events and meters without owning it.
 */
public final class GuestHost {

    private final HostId hostId;

    /**
     * Creates a guest.
     *
     * @param hostId the host
     */
    public GuestHost(final HostId hostId) {
        // Null hosts are rejected, so equals and hashCode can use the id unchecked.
        this.hostId = Objects.requireNonNull(hostId, "hostId");
    }

    public HostId getHostId() {
        return this.hostId;
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality goes by host id alone, so collections hold one guest per host.
        return (obj instanceof GuestHost) && this.hostId.equals(((GuestHost) obj).hostId);
    }

    @Override
    public int hashCode() {
        return this.hostId.hashCode();
    }

    @Override
    public String toString() {
        return "GuestHost( " + this.hostId + " )";
    }
}
