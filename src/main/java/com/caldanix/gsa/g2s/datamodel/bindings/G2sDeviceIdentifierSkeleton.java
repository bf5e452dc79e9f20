package com.caldanix.gsa.g2s.datamodel.bindings;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import uber.prime.types.Displayable;

/**
 * Base for anything that names one device by class and id. Two identifiers are equal when class and id are equal,
 * whatever their classes; they show as {@code G2S_cabinet/1}.
 */
public abstract class G2sDeviceIdentifierSkeleton implements G2sDeviceIdentifier, Displayable {

    private final DeviceClass deviceClass;
    private final DeviceId deviceId;

    protected G2sDeviceIdentifierSkeleton(final DeviceClass deviceClass, final DeviceId deviceId) {
        this.deviceClass = deviceClass;
        this.deviceId = deviceId;
    }

    /** Names the same device as the other identifier. */
    protected G2sDeviceIdentifierSkeleton(final G2sDeviceIdentifier device) {
        this(device.getDeviceClass(), device.getDeviceId());
    }

    /** Orders by device class, then by device id. */
    protected int compareAgainst(final G2sDeviceIdentifier other) {
        return G2sDeviceIdentifier.Utils.compareTo(this, other);
    }

    @Override
    public boolean equals(final Object obj) {
        // Equal to any G2sDeviceIdentifier with the same class and id, not only to this class, so
        // different identifier types can meet as one key.
        return (obj instanceof G2sDeviceIdentifier) && G2sDeviceIdentifier.Utils.equals(this, (G2sDeviceIdentifier) obj);
    }

    @Override
    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    @Override
    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares. Another identifier type meant to be equal
        // must hash the same way, as class hash times 31 plus id hash.
        return this.deviceClass.hashCode() * 31 + this.deviceId.hashCode();
    }

    @Override
    public String toDisplayable() {
        return G2sDeviceIdentifier.Utils.toDisplayable(this);
    }

    @Override
    public String toString() {
        return toDisplayable();
    }
}
