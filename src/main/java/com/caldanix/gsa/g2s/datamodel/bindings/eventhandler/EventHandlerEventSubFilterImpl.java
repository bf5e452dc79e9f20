package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;

/**
 * An event filter of a device and event code.
 */
public class EventHandlerEventSubFilterImpl implements EventHandlerEventSubFilter {

    /**
     * equals and hashCode are not overridden, so two filters with the same device and code are
     * different objects to sets and maps.
     */
    private final G2sDeviceIdentifier device;
    private final String eventCode;

    public EventHandlerEventSubFilterImpl(final DeviceClass deviceClass, final DeviceId deviceId, final String eventCode) {
        // The filter keeps its own identifier, built from the class and id, rather than any
        // identifier object of the caller.
        this.device = new DeviceIdentifierImpl(deviceClass, deviceId);
        this.eventCode = eventCode;
    }

    /** The filter for the subscription's device and event. */
    public EventHandlerEventSubFilterImpl(final EventHandlerDeviceEventSubscription subscription) {
        // Only the device and event code are taken; the subscription's flags play no part. The
        // subscription's device must not be null, which is the default of the instance skeleton.
        this(subscription.getDevice().getDeviceClass(), subscription.getDevice().getDeviceId(), subscription.getEventCode());
    }

    /** A copy of another filter. */
    public EventHandlerEventSubFilterImpl(final EventHandlerEventSubFilter other) {
        this(other.getDevice().getDeviceClass(), other.getDevice().getDeviceId(), other.getEventCode());
    }

    @Override
    public G2sDeviceIdentifier getDevice() {
        return this.device;
    }

    @Override
    public String getEventCode() {
        return this.eventCode;
    }

    @Override
    public String toString() {
        return G2sDeviceIdentifier.Utils.toDisplayable(this.device) + ":" + this.eventCode;
    }
}
