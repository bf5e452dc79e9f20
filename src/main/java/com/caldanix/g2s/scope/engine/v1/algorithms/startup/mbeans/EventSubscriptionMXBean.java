/*
 * Read-only snapshot of one device event subscription for management display. The constructor
 * copies the device class facet, the device id value, the event code and six report flags from the
 * given subscription into final fields. Each getter returns the copied value, so later changes to
 * the subscription object are not reflected in this bean.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.startup.mbeans;

import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;

public class EventSubscriptionMXBean {

    private final String deviceClass;
    private final int deviceId;
    private final String eventCode;
    private final boolean eventPersist;
    private final boolean sendClassMeters;
    private final boolean sendDeviceMeters;
    private final boolean sendDeviceStatus;
    private final boolean sendTransaction;
    private final boolean sendUpdatableMeters;

    /**
     * The subscription must carry a device whose class and id are present, because both are read
     * through chained calls; a null device, device class or device id stops construction with a
     * NullPointerException.
     */
    public EventSubscriptionMXBean(final EventHandlerDeviceEventSubscription eventSub) {
        this.deviceClass = eventSub.getDevice().getDeviceClass().getFacet();
        this.deviceId = eventSub.getDevice().getDeviceId().getValue();
        this.eventCode = eventSub.getEventCode();
        this.eventPersist = eventSub.isEventPersist();
        this.sendClassMeters = eventSub.isSendClassMeters();
        this.sendDeviceMeters = eventSub.isSendDeviceMeters();
        this.sendDeviceStatus = eventSub.isSendDeviceStatus();
        this.sendTransaction = eventSub.isSendTransaction();
        this.sendUpdatableMeters = eventSub.isSendUpdatableMeters();
    }

    public String getDeviceClass() {
        return deviceClass;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getEventCode() {
        return eventCode;
    }

    public boolean isEventPersist() {
        return eventPersist;
    }

    public boolean isSendClassMeters() {
        return sendClassMeters;
    }

    public boolean isSendDeviceMeters() {
        return sendDeviceMeters;
    }

    public boolean isSendDeviceStatus() {
        return sendDeviceStatus;
    }

    public boolean isSendTransaction() {
        return sendTransaction;
    }

    public boolean isSendUpdatableMeters() {
        return sendUpdatableMeters;
    }
}
