package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;

/**
 * Event subscriptions that ask for the full report: device status, device and class meters, the transaction and
 * updatable meters are sent unless turned off; the event is not persisted unless asked.
 */
public final class EventSubscription2 {

    private EventSubscription2() {
    }

    /**
     * Builds a full-report subscription to the event of every device of a class.
     */
    public static class Builder {

        private final EventHandlerDeviceEventSubscriptionImpl.Builder builder;

        public Builder(final DeviceClass deviceClass, final String eventCode) {
            // Starts with every send flag on and persist off. Of these, only the updatable meters
            // flag can be changed through this builder.
            this.builder = new EventHandlerDeviceEventSubscriptionImpl.Builder(
                new DeviceIdentifierImpl(deviceClass, DeviceId.ALL_DEVICES), eventCode, "").sendClassMeters(true)
                    .sendDeviceMeters(true).sendDeviceStatus(true).sendTransaction(true).sendUpdatableMeters(true);
        }

        public EventHandlerDeviceEventSubscription build() {
            // Each call gives a new subscription, always for ALL_DEVICES of the class and with an
            // empty event text.
            return this.builder.build();
        }

        public Builder sendUpdatableMeters(final boolean sendUpdatableMeters) {
            this.builder.sendUpdatableMeters(sendUpdatableMeters);
            return this;
        }
    }
}
