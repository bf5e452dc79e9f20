package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;

/**
 * Base for a held event subscription: no device, event or event handler, nothing persisted, sent or forced.
 */
public abstract class EventHandlerDeviceEventSubscriptionInstanceSkeleton implements EventHandlerDeviceEventSubscriptionInstance {

    /**
     * Every getter returns null or false until a subclass overrides it. This includes getDevice,
     * getEventHandlerDevice and getEventCode, which return null.
     */
    protected EventHandlerDeviceEventSubscriptionInstanceSkeleton() {
    }

    @Override
    public G2sDeviceIdentifier getDevice() {
        return null;
    }

    @Override
    public EventHandlerDevice getEventHandlerDevice() {
        return null;
    }

    @Override
    public String getEventCode() {
        return null;
    }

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
        // Goes through the getters, so a subclass that overrides getDevice and getEventCode
        // changes this text. With the defaults, the part after ":" reads "null".
        return G2sDeviceIdentifier.Utils.toDisplayable(getDevice()) + ":" + getEventCode();
    }
}
