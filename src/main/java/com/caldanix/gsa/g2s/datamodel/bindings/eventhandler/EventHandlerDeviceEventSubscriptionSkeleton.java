package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceIdentifierSkeleton;

/**
 * Base for an event subscription of a device and event code: by default nothing is persisted, sent or forced.
 */
public abstract class EventHandlerDeviceEventSubscriptionSkeleton extends G2sDeviceIdentifierSkeleton
    implements EventHandlerDeviceEventSubscription {

    /**
     * The event code is the only state kept here; the device class and id live in
     * G2sDeviceIdentifierSkeleton.
     */
    private final String eventCode;

    protected EventHandlerDeviceEventSubscriptionSkeleton(final DeviceClass deviceClass, final DeviceId deviceId,
        final String eventCode) {
        super(deviceClass, deviceId);
        this.eventCode = eventCode;
    }

    @Override
    public G2sDeviceIdentifier getDevice() {
        // The subscription is its own device identifier, so this returns the same object, not a
        // new one.
        return this;
    }

    @Override
    public String getEventCode() {
        return this.eventCode;
    }

    /**
     * All flags are false here. Subclasses override the ones they carry:
     * EventHandlerDeviceEventSubscriptionImpl overrides persist and the send flags only.
     */
    @Override
    public boolean isEventPersist() {
        return false;
    }

    @Override
    public boolean isForceClassMeters() {
        return false;
    }

    @Override
    public boolean isForceDeviceMeters() {
        return false;
    }

    @Override
    public boolean isForceDeviceStatus() {
        return false;
    }

    @Override
    public boolean isForcePersist() {
        return false;
    }

    @Override
    public boolean isForceUpdatableMeters() {
        return false;
    }

    @Override
    public boolean isSendClassMeters() {
        return false;
    }

    @Override
    public boolean isSendDeviceMeters() {
        return false;
    }

    @Override
    public boolean isSendDeviceStatus() {
        return false;
    }

    @Override
    public boolean isSendTransaction() {
        return false;
    }

    @Override
    public boolean isSendUpdatableMeters() {
        return false;
    }

    @Override
    public String toDisplayable() {
        // Reads the field directly, so a subclass that overrides getEventCode does not change this
        // text.
        return super.toDisplayable() + ":" + this.eventCode;
    }
}
