package com.caldanix.gsa.g2s.datamodel.bindings.eventhandler;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * An event subscription with its options, made with a {@link Builder}.
 */
public class EventHandlerDeviceEventSubscriptionImpl extends EventHandlerDeviceEventSubscriptionSkeleton {

    private final String eventText;
    private final boolean eventPersist;
    private final boolean sendClassMeters;
    private final boolean sendDeviceMeters;
    private final boolean sendDeviceStatus;
    private final boolean sendTransaction;
    private final boolean sendUpdatableMeters;

    private EventHandlerDeviceEventSubscriptionImpl(final Builder builder) {
        // The device class and id are copied out of the builder's device, so the subscription is
        // its own identifier rather than holding the object it was given.
        super(builder.device.getDeviceClass(), builder.device.getDeviceId(), builder.eventCode);
        this.eventText = builder.eventText;
        this.eventPersist = builder.eventPersist;
        this.sendClassMeters = builder.sendClassMeters;
        this.sendDeviceMeters = builder.sendDeviceMeters;
        this.sendDeviceStatus = builder.sendDeviceStatus;
        this.sendTransaction = builder.sendTransaction;
        this.sendUpdatableMeters = builder.sendUpdatableMeters;
    }

    /** The text of the event, when known (empty otherwise). */
    public String getEventText() {
        return this.eventText;
    }

    /**
     * Only the persist and send flags are overridden here; the force flags keep the skeleton's
     * false.
     */
    @Override
    public boolean isEventPersist() {
        return this.eventPersist;
    }

    @Override
    public boolean isSendClassMeters() {
        return this.sendClassMeters;
    }

    @Override
    public boolean isSendDeviceMeters() {
        return this.sendDeviceMeters;
    }

    @Override
    public boolean isSendDeviceStatus() {
        return this.sendDeviceStatus;
    }

    @Override
    public boolean isSendTransaction() {
        return this.sendTransaction;
    }

    @Override
    public boolean isSendUpdatableMeters() {
        return this.sendUpdatableMeters;
    }

    /**
     * Builds a subscription; every option is off until set.
     */
    public static class Builder {

        /**
         * Device, event code and text are fixed when the builder is made. The flags start false
         * and change only through the chained setters below, where a later call for the same flag
         * wins.
         */
        private final G2sDeviceIdentifier device;
        private final String eventCode;
        private final String eventText;
        private boolean eventPersist;
        private boolean sendClassMeters;
        private boolean sendDeviceMeters;
        private boolean sendDeviceStatus;
        private boolean sendTransaction;
        private boolean sendUpdatableMeters;

        /** A subscription to the event of every device of the class. */
        public Builder(final DeviceClass deviceClass, final String eventCode) {
            // Shorthand for every device of the class (DeviceId.ALL_DEVICES), with an empty event
            // text.
            this(new com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl(deviceClass, DeviceId.ALL_DEVICES),
                eventCode, "");
        }

        public Builder(final G2sDeviceIdentifier device, final String eventCode, final String eventText) {
            this.device = device;
            this.eventCode = eventCode;
            this.eventText = eventText;
        }

        /**
         * Each call makes a new subscription from the builder's values at that moment. One builder
         * can build several, and later setter calls leave those already built as they were.
         */
        public EventHandlerDeviceEventSubscriptionImpl build() {
            return new EventHandlerDeviceEventSubscriptionImpl(this);
        }

        public Builder eventPersist(final boolean eventPersist) {
            this.eventPersist = eventPersist;
            return this;
        }

        public Builder sendClassMeters(final boolean sendClassMeters) {
            this.sendClassMeters = sendClassMeters;
            return this;
        }

        public Builder sendDeviceMeters(final boolean sendDeviceMeters) {
            this.sendDeviceMeters = sendDeviceMeters;
            return this;
        }

        public Builder sendDeviceStatus(final boolean sendDeviceStatus) {
            this.sendDeviceStatus = sendDeviceStatus;
            return this;
        }

        public Builder sendTransaction(final boolean sendTransaction) {
            this.sendTransaction = sendTransaction;
            return this;
        }

        public Builder sendUpdatableMeters(final boolean sendUpdatableMeters) {
            this.sendUpdatableMeters = sendUpdatableMeters;
            return this;
        }
    }

    /**
     * Joins two subscriptions to the same event: the result asks for everything either of them asks for.
     */
    public static class Merger {

        private final EventHandlerDeviceEventSubscription first;
        private final EventHandlerDeviceEventSubscription second;

        public Merger(final EventHandlerDeviceEventSubscription first, final EventHandlerDeviceEventSubscription second) {
            this.first = first;
            this.second = second;
        }

        public EventHandlerDeviceEventSubscription merge() {
            // Both must be for the same device and event, since only the first's device and event
            // code are used. The text is set empty. Each flag is the OR of the two: if the first
            // sends device status only and the second device meters only, the result sends both.
            return new Builder(this.first.getDevice(), this.first.getEventCode(), "")
                .eventPersist(this.first.isEventPersist() || this.second.isEventPersist())
                .sendClassMeters(this.first.isSendClassMeters() || this.second.isSendClassMeters())
                .sendDeviceMeters(this.first.isSendDeviceMeters() || this.second.isSendDeviceMeters())
                .sendDeviceStatus(this.first.isSendDeviceStatus() || this.second.isSendDeviceStatus())
                .sendTransaction(this.first.isSendTransaction() || this.second.isSendTransaction())
                .sendUpdatableMeters(this.first.isSendUpdatableMeters() || this.second.isSendUpdatableMeters())
                .build();
        }
    }

    /**
     * The keys under which subscriptions are looked up: device class, device id and event code.
     */
    public static final class SubscriptionKeyUtils {

        /**
         * No instances; only the static helpers below.
         */
        private SubscriptionKeyUtils() {
        }

        public static String makeKey(final DeviceClass deviceClass, final DeviceId deviceId, final String eventCode) {
            // The class facet, the id value and the event code joined by "/": facet F, id 3 and
            // code C give "F/3/C". Both overloads give the same key for the same device and code.
            return deviceClass.getFacet() + "/" + deviceId.getValue() + "/" + eventCode;
        }

        public static String makeKey(final G2sDeviceIdentifier device, final String eventCode) {
            return makeKey(device.getDeviceClass(), device.getDeviceId(), eventCode);
        }
    }
}
