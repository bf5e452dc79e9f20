package com.caldanix.gsa.g2s.core.types;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.io.Serializable;
import java.util.Objects;

/**
 * A meter delta subscription; its text form ({@link #toString()}) is {@code deviceClassFacet|deviceId|meterName},
 * which the {@code (String)} constructor reads back. Subscriptions are ordered by device (class, then id), then by
 * meter name.
 */
public class G2sMeterDeltaSubscriptionImpl
        implements G2sMeterDeltaSubscription, G2sDeviceIdentifier, Comparable<G2sMeterDeltaSubscriptionImpl>, Serializable {

    /**
     * Changing the serialVersionUID makes serialized subscriptions written before the change
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A meter name holding "|" is written by toString as it stands, but then splits into more than
     * three parts and is refused when read back.
     */
    private static final String SEPARATOR = "|";

    private DeviceClass deviceClass;
    private DeviceId deviceId;
    private String meterName;

    public G2sMeterDeltaSubscriptionImpl(final DeviceClass deviceClass, final DeviceId deviceId, final String meterName) {
        // Every field is required; a null argument throws NullPointerException naming it.
        this.deviceClass = Objects.requireNonNull(deviceClass, "deviceClass");
        this.deviceId = Objects.requireNonNull(deviceId, "deviceId");
        this.meterName = Objects.requireNonNull(meterName, "meterName");
    }

    public G2sMeterDeltaSubscriptionImpl(final G2sDeviceIdentifier device, final String meterName) {
        this(device.getDeviceClass(), device.getDeviceId(), meterName);
    }

    /** A subscription given as text: device class facet, device id and meter name. */
    public G2sMeterDeltaSubscriptionImpl(final String deviceClass, final String deviceId, final String meterName) {
        this(DeviceClass.getInstance(deviceClass), DeviceId.getInstance(deviceId), meterName);
    }

    /** A copy of another subscription. */
    public G2sMeterDeltaSubscriptionImpl(final G2sMeterDeltaSubscription other) {
        this(other.getDevice(), other.getMeterName());
    }

    /** A subscription read from its text form {@code deviceClassFacet|deviceId|meterName}. */
    public G2sMeterDeltaSubscriptionImpl(final String text) {
        // The -1 limit keeps trailing empty fields, so "class|id|" reads as an empty meter name
        // rather than failing. Null text yields no parts and is refused below.
        final String[] parts = (text == null) ? new String[0] : text.split("\\|", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("'" + text + "' is not a meter delta subscription");
        }
        this.deviceClass = DeviceClass.getInstance(parts[0]);
        this.deviceId = DeviceId.getInstance(parts[1]);
        this.meterName = parts[2];
    }

    @Override
    public int compareTo(final G2sMeterDeltaSubscriptionImpl other) {
        // Orders by device first; equal devices fall back to the case-sensitive String order of
        // the meter name.
        final int byDevice = G2sDeviceIdentifier.Utils.compareTo(this, other);
        return (byDevice != 0) ? byDevice : this.meterName.compareTo(other.meterName);
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof G2sMeterDeltaSubscriptionImpl)) {
            return false;
        }
        final G2sMeterDeltaSubscriptionImpl other = (G2sMeterDeltaSubscriptionImpl) obj;
        // Only the exact same class compares equal, so a subclass instance never equals a plain
        // subscription.
        if (other.getClass() != getClass()) {
            return false;
        }
        return G2sDeviceIdentifier.Utils.equals(this, other) && this.meterName.equals(other.meterName);
    }

    @Override
    public G2sDeviceIdentifier getDevice() {
        // The subscription is its own device identifier, so a later setDevice also changes what an
        // earlier result of this method reports.
        return this;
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
    public String getMeterName() {
        return this.meterName;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. Changing the device or meter name changes the hash
        // and the order, so a subscription held in a hash set or sorted set must not be changed.
        return (this.deviceClass.hashCode() * 31 + this.deviceId.hashCode()) * 31 + this.meterName.hashCode();
    }

    public void setDevice(final G2sDeviceIdentifier device) {
        this.deviceClass = device.getDeviceClass();
        this.deviceId = device.getDeviceId();
    }

    public void setMeterName(final String meterName) {
        this.meterName = Objects.requireNonNull(meterName, "meterName");
    }

    @Override
    public String toDisplayable() {
        return G2sDeviceIdentifier.Utils.toDisplayable(this) + " " + this.meterName;
    }

    @Override
    public String toString() {
        return this.deviceClass.getFacet() + SEPARATOR + this.deviceId.getValue() + SEPARATOR + this.meterName;
    }
}
