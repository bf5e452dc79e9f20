package com.caldanix.gsa.g2s.commands.eventhandler;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.DeviceIdentifierImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventReportPayload;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The events a host algorithm wants: a set of subscription filters, each a device class (or every class), a device
 * (or every device of the class), an event code (or {@code G2S_all}) and what the EGM is to send with the event.
 * The set tells whether an event report is one of them.
 */
public class EventSubscriptionFilterSet {

    /** The event code that stands for every event. */
    public static final String ALL_EVENTS = "G2S_all";

    /**
     * One filter of the set: a subscription with a key (class, device and event code) and whether it is internal to
     * the host (used by the host but not subscribed at the EGM).
     */
    public interface EventSubscriptionFilter extends EventHandlerDeviceEventSubscription {

        /** The key of the filter: device class, device id and event code. */
        String getKey();

        /** True when the filter is for the host only and is not subscribed at the EGM. */
        boolean isInternal();
    }

    /**
     * A filter built step by step: every device of every class, every event, nothing sent with it, until set.
     */
    public static class Filter implements EventSubscriptionFilter {

        /**
         * With these defaults a new filter matches every report: class and id test as all, and the
         * code is G2S_all.
         */
        private DeviceClass deviceClass = DeviceClass.ALL;
        private DeviceId deviceId = DeviceId.ALL_DEVICES;
        private String eventCode = ALL_EVENTS;
        /**
         * All send flags and persist start false, so an unset filter asks for the bare event.
         */
        private boolean eventPersist;
        private boolean sendClassMeters;
        private boolean sendDeviceMeters;
        private boolean sendDeviceStatus;
        private boolean sendTransaction;
        private boolean sendUpdatableMeters;
        private boolean internal;

        /** Asks for everything to be sent with the event (and the event to be persisted), or nothing. */
        public Filter allFlags(final boolean value) {
            this.eventPersist = value;
            this.sendClassMeters = value;
            this.sendDeviceMeters = value;
            this.sendDeviceStatus = value;
            this.sendTransaction = value;
            this.sendUpdatableMeters = value;
            return this;
        }

        /**
         * Takes both class and id from the identifier, replacing any set before. A later
         * deviceClass or deviceId call overrides either.
         */
        public Filter device(final G2sDeviceIdentifier device) {
            this.deviceClass = device.getDeviceClass();
            this.deviceId = device.getDeviceId();
            return this;
        }

        public Filter deviceClass(final DeviceClass value) {
            this.deviceClass = value;
            return this;
        }

        public Filter deviceId(final DeviceId value) {
            this.deviceId = value;
            return this;
        }

        public Filter eventCode(final String value) {
            this.eventCode = value;
            return this;
        }

        public Filter eventPersist(final boolean value) {
            this.eventPersist = value;
            return this;
        }

        public Filter internal(final boolean value) {
            this.internal = value;
            return this;
        }

        public Filter sendClassMeters(final boolean value) {
            this.sendClassMeters = value;
            return this;
        }

        public Filter sendDeviceMeters(final boolean value) {
            this.sendDeviceMeters = value;
            return this;
        }

        public Filter sendDeviceStatus(final boolean value) {
            this.sendDeviceStatus = value;
            return this;
        }

        public Filter sendTransaction(final boolean value) {
            this.sendTransaction = value;
            return this;
        }

        public Filter sendUpdatableMeters(final boolean value) {
            this.sendUpdatableMeters = value;
            return this;
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            // A new identifier on every call, built from the current class and id.
            return new DeviceIdentifierImpl(this.deviceClass, this.deviceId);
        }

        @Override
        public String getEventCode() {
            return this.eventCode;
        }

        @Override
        public String getKey() {
            // Built from the current class, device and code, so a key taken before a later setter
            // call no longer matches the filter.
            return EventHandlerDeviceEventSubscriptionImpl.SubscriptionKeyUtils.makeKey(this.deviceClass, this.deviceId,
                    this.eventCode);
        }

        @Override
        public boolean isInternal() {
            return this.internal;
        }

        @Override
        public boolean isEventPersist() {
            return this.eventPersist;
        }

        /**
         * The force flags are always false. A Filter never forces anything on the EGM.
         */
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

        /** True when the filter covers an event of this code from this device. */
        boolean matches(final G2sDeviceIdentifier device, final String code) {
            // The internal flag plays no part in matching. A filter for GAME_PLAY, one device and
            // code X matches only code X from that device. A filter left at its defaults matches
            // every report. A report whose own code is G2S_all is matched only by a filter whose
            // code is G2S_all.
            final boolean classMatches = this.deviceClass.isAll() || this.deviceClass.equals(device.getDeviceClass());
            final boolean deviceMatches = this.deviceId.isAll() || this.deviceId.equals(device.getDeviceId());
            final boolean eventMatches = ALL_EVENTS.equals(this.eventCode) || this.eventCode.equals(code);
            return classMatches && deviceMatches && eventMatches;
        }

        @Override
        public String toString() {
            return "Filter( " + getKey() + (this.internal ? ", internal" : "") + " )";
        }
    }

    /**
     * Kept in insertion order. Duplicates are kept too, and change nothing, since contains stops
     * at the first match.
     */
    private final List<Filter> filters = new ArrayList<>();

    /** A new filter (every event of every device, nothing sent), to be set and then added. */
    public Filter createFilter() {
        return new Filter();
    }

    public void add(final Filter filter) {
        // Keeps the filter object itself, so later setter calls on it change what the set matches.
        this.filters.add(filter);
    }

    public Collection<EventSubscriptionFilter> getFilters() {
        // A snapshot of the list. Filters added after the call don't show in it, but changes to
        // the filter objects do.
        return Collections.unmodifiableList(new ArrayList<EventSubscriptionFilter>(this.filters));
    }

    /** True when a filter of the set covers the reported event. */
    public boolean contains(final EventHandlerDeviceEventReportPayload eventReport) {
        // Internal filters count as well. An empty set matches nothing.
        for (final Filter filter : this.filters) {
            if (filter.matches(eventReport.getDevice(), eventReport.getEventCode())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "EventSubscriptionFilterSet( filters=" + this.filters.size() + " )";
    }
}
