package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import com.caldanix.gsa.g2s.devices.EventHandlerDevice;

import uber.prime.types.Displayable;

/**
 * An event subscription as an EGM holds it for one host: the subscription and the event handler device of that host.
 */
public interface EventHandlerDeviceEventSubscriptionInstance extends EventHandlerDeviceEventSubscription, Displayable {

    /** The event handler device that reports the event. */
    EventHandlerDevice getEventHandlerDevice();
}
