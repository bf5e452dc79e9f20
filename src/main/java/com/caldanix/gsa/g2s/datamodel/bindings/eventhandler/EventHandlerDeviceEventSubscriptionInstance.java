package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import uber.prime.types.Displayable;

/**
 * An event subscription as an EGM holds it for one host.
 */
public interface EventHandlerDeviceEventSubscriptionInstance extends EventHandlerDeviceEventSubscription, Displayable {
}
