package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * An event subscription ({@code eventSubscription}): the device and event code, whether the event is kept until
 * acknowledged ({@code eventPersist}), and what the report carries: class meters, device meters, device status,
 * the transaction and updatable meters. The {@code force} answers tell what the EGM adds on its own.
 */
public interface EventHandlerDeviceEventSubscription {

    G2sDeviceIdentifier getDevice();

    String getEventCode();

    /**
     * Whether the event is kept until acknowledged. isForcePersist tells whether the EGM does so
     * on its own.
     */
    boolean isEventPersist();

    /**
     * Each force answer pairs with a send answer: send is what the subscription asks for, force is
     * what the EGM adds anyway.
     */
    boolean isForceClassMeters();

    boolean isForceDeviceMeters();

    boolean isForceDeviceStatus();

    boolean isForcePersist();

    boolean isForceUpdatableMeters();

    boolean isSendClassMeters();

    boolean isSendDeviceMeters();

    boolean isSendDeviceStatus();

    boolean isSendTransaction();

    boolean isSendUpdatableMeters();
}
