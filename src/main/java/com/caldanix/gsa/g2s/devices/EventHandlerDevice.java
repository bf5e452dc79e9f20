package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSupportedEvents;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.QueueBehavior;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.GenericEgmLog;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionInstance;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionInstanceSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

/**
 * The G2S event handler device.
 */
public class EventHandlerDevice extends AbstractDevice {

    /**
     * The status of a event handler device.
     */
    public static class EventHandlerDeviceStatusImpl extends DeviceStatus {

        /**
         * Volatile so a change made on one thread is seen by the next read on another. Each flag
         * is read and written on its own; nothing updates the two together.
         */
        private volatile boolean eventHandlerOverflow;

        private volatile boolean subscriptionsSet;

        public boolean isEventHandlerOverflow() {
            return this.eventHandlerOverflow;
        }

        public void setEventHandlerOverflow(final boolean eventHandlerOverflow) {
            this.eventHandlerOverflow = eventHandlerOverflow;
        }

        public boolean isSubscriptionsSet() {
            return this.subscriptionsSet;
        }

        public void setSubscriptionsSet(final boolean subscriptionsSet) {
            this.subscriptionsSet = subscriptionsSet;
        }
    }

    /**
     * The profile of a event handler device.
     */
    public static class EventHandlerDeviceProfileImpl extends DeviceProfile {

        /**
         * Both behaviors start as DISABLE and stay so until a setter changes them.
         */
        private volatile QueueBehavior queueBehavior = QueueBehavior.DISABLE;

        private volatile QueueBehavior disableBehavior = QueueBehavior.DISABLE;

        public QueueBehavior getQueueBehavior() {
            return this.queueBehavior;
        }

        public void setQueueBehavior(final QueueBehavior queueBehavior) {
            this.queueBehavior = queueBehavior;
        }

        public QueueBehavior getDisableBehavior() {
            return this.disableBehavior;
        }

        public void setDisableBehavior(final QueueBehavior disableBehavior) {
            this.disableBehavior = disableBehavior;
        }
    }

    private volatile boolean hostEfficientMode;

    private volatile boolean eventReportCombine;

    /**
     * Starts at 1. The setter takes any int, with no range check in this class.
     */
    private volatile int eventReportCombineCount = 1;

    private volatile boolean forceOverflow;

    private volatile boolean chatty;


    /**
     * Creates the device of a host (for a host-owned class, the device id is the host id).
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     */
    public EventHandlerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host) {
        // The id is derived from the event handler class and the host. Per the comment above, for
        // a host-owned class it is the host id.
        super(schemaVersion, logger, DeviceClass.EVENT_HANDLER, defaultDeviceId(DeviceClass.EVENT_HANDLER, host), host);
    }

    /**
     * Creates the device with an id.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceId the device id
     * @param host the owner host
     */
    public EventHandlerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final DeviceId deviceId,
            final Host host) {
        super(schemaVersion, logger, DeviceClass.EVENT_HANDLER, deviceId, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param deviceDescriptor the descriptor
     * @param host the owner host
     */
    public EventHandlerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger,
            final G2sDeviceDescriptor deviceDescriptor, final Host host) {
        super(schemaVersion, logger, DeviceClass.EVENT_HANDLER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its descriptor.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param deviceDescriptor the descriptor
     */
    public EventHandlerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final G2sDeviceDescriptor deviceDescriptor) {
        // Same as the constructor above with the last two parameters swapped; both end in the same
        // super call.
        super(schemaVersion, logger, DeviceClass.EVENT_HANDLER, deviceDescriptor, host);
    }

    /**
     * Creates the device from its element in a configuration.
     *
     * @param schemaVersion the G2S schema
     * @param logger the logger
     * @param host the owner host
     * @param dataElement the device element
     */
    public EventHandlerDevice(final G2SSchemaVersion schemaVersion, final ModernLogger logger, final Host host,
            final Element dataElement) {
        super(schemaVersion, logger, DeviceClass.EVENT_HANDLER, host, dataElement);
    }

    /**
     * Supplies the status type that getStatus casts to.
     */
    @Override
    protected DeviceStatus newStatus() {
        return new EventHandlerDeviceStatusImpl();
    }

    /**
     * Gets the status of the device.
     *
     * @return the status
     */
    public EventHandlerDeviceStatusImpl getStatus() {
        // The cast holds only while newStatus returns an EventHandlerDeviceStatusImpl. A subclass
        // overriding newStatus with another type makes this throw ClassCastException.
        return (EventHandlerDeviceStatusImpl) getDeviceStatus();
    }

    @Override
    protected DeviceProfile newProfile() {
        return new EventHandlerDeviceProfileImpl();
    }

    /**
     * Gets the profile of the device.
     *
     * @return the profile
     */
    public EventHandlerDeviceProfileImpl getProfile() {
        // The cast holds only while newProfile returns an EventHandlerDeviceProfileImpl.
        return (EventHandlerDeviceProfileImpl) getDeviceProfile();
    }

    public boolean isHostEfficientMode() {
        return this.hostEfficientMode;
    }

    public void setHostEfficientMode(final boolean hostEfficientMode) {
        this.hostEfficientMode = hostEfficientMode;
    }

    public boolean isEventReportCombine() {
        return this.eventReportCombine;
    }

    public void setEventReportCombine(final boolean eventReportCombine) {
        this.eventReportCombine = eventReportCombine;
    }

    public int getEventReportCombineCount() {
        return this.eventReportCombineCount;
    }

    public void setEventReportCombineCount(final int eventReportCombineCount) {
        this.eventReportCombineCount = eventReportCombineCount;
    }

    public boolean isForceOverflow() {
        return this.forceOverflow;
    }

    public void setForceOverflow(final boolean forceOverflow) {
        this.forceOverflow = forceOverflow;
    }

    public boolean isChatty() {
        return this.chatty;
    }

    public void setChatty(final boolean chatty) {
        this.chatty = chatty;
    }

    /**
     * Overflow and subscriptionsSet live in the status object, not in the device fields above, so
     * they follow whatever getDeviceStatus returns.
     */
    public boolean isEventHandlerOverflow() {
        return getStatus().isEventHandlerOverflow();
    }

    public void setEventHandlerOverflow(final boolean eventHandlerOverflow) {
        getStatus().setEventHandlerOverflow(eventHandlerOverflow);
    }

    public boolean isSubscriptionsSet() {
        return getStatus().isSubscriptionsSet();
    }

    public void setSubscriptionsSet(final boolean subscriptionsSet) {
        getStatus().setSubscriptionsSet(subscriptionsSet);
    }

    /** The next event id of each EGM. */
    private static final Map<EgmId, AtomicLong> SEQUENCE_NUMBERS = new ConcurrentHashMap<>();

    /**
     * Copy-on-write, so loops over it see a snapshot and never throw
     * ConcurrentModificationException while update or clear change it.
     */
    private final List<EventHandlerDeviceEventSubscription> subscriptions = new CopyOnWriteArrayList<>();

    private final HostSideSupportedEvents hostSideSupportedEvents = new HostSideSupportedEvents();

    /**
     * Keyed by event id. This class only adds or replaces entries here.
     */
    private final Map<Long, Calendar> processedEvents = new ConcurrentHashMap<>();

    /**
     * Keyed by event code alone. Two devices that register the same code share one entry: the last
     * registered wins.
     */
    private final Map<String, DeviceEventDefinition> registeredEvents = new ConcurrentHashMap<>();

    /**
     * Gets the next event id of an EGM: event ids count up from 1, one series per EGM.
     *
     * @param egmId the EGM
     * @return the event id
     */
    public static long getNextSequenceNumber(final EgmId egmId) {
        // Counters are static, so every device instance in the JVM shares them, one per EGM. The
        // first call for an EGM makes a counter at 0 and increments it, giving 1, then 2, 3 and so
        // on. computeIfAbsent and incrementAndGet keep this atomic across threads, and nothing
        // here resets a counter.
        return SEQUENCE_NUMBERS.computeIfAbsent(egmId, k -> new AtomicLong()).incrementAndGet();
    }

    /**
     * Replaces the event subscriptions with those naming devices the EGM knows.
     *
     * @param newSubscriptions the subscriptions a host set
     * @param deviceManager the devices of the EGM
     * @return true when every subscription named a known device
     */
    public boolean update(final Collection<? extends EventHandlerDeviceEventSubscription> newSubscriptions,
            final DeviceManager deviceManager) {
        // A subscription naming an unknown device is dropped, but the known ones are still taken;
        // the return value only reports that something was dropped.
        boolean allKnown = true;
        final List<EventHandlerDeviceEventSubscription> accepted = new ArrayList<>();
        for (final EventHandlerDeviceEventSubscription subscription : newSubscriptions) {
            if (deviceManager.isDeviceKnown(subscription.getDevice())) {
                accepted.add(subscription);
            } else {
                allKnown = false;
            }
        }
        // Merges rather than replaces the whole list. A held subscription stays unless an accepted
        // one has the same event code and device. If the input holds two such duplicates, the
        // later one wins.
        for (final EventHandlerDeviceEventSubscription subscription : accepted) {
            // Remove then add, so a replaced subscription moves to the end of the list. The two
            // steps are separate writes, not one atomic swap.
            this.subscriptions.removeIf(s -> sameSubscription(s, subscription));
            this.subscriptions.add(subscription);
        }
        return allKnown;
    }

    /**
     * Identity is event code plus device only; the send and force flags play no part.
     */
    private static boolean sameSubscription(final EventHandlerDeviceEventSubscription a,
            final EventHandlerDeviceEventSubscription b) {
        return a.getEventCode().equals(b.getEventCode())
                && G2sDeviceIdentifier.Utils.equals(a.getDevice(), b.getDevice());
    }

    /**
     * Only the filter side may be a wildcard; the device side is compared as given. Example: a
     * filter with all classes and id 3 covers id 3 of every class.
     */
    private static boolean covers(final G2sDeviceIdentifier filter, final G2sDeviceIdentifier device) {
        final boolean classMatches = filter.getDeviceClass().isAll()
                || filter.getDeviceClass().equals(device.getDeviceClass());
        final boolean idMatches = filter.getDeviceId().isAll() || filter.getDeviceId().equals(device.getDeviceId());
        return classMatches && idMatches;
    }

    /**
     * Gets the event subscriptions.
     *
     * @return the subscriptions
     */
    public Collection<EventHandlerDeviceEventSubscription> getEventSubscriptions() {
        // A copy, so callers cannot change the held subscriptions through it.
        return new ArrayList<>(this.subscriptions);
    }

    /**
     * Gets the subscription that covers an event of a device, the most specific one first (one for the event code
     * before one for every event ({@code G2S_all}), then one for the very device before one for its class or for
     * all devices).
     *
     * @param eventCode the event code
     * @param sourceDevice the device that raised it
     * @return the subscription, or null when the host did not subscribe
     */
    public EventHandlerDeviceEventSubscription getEventSubscriptionCombined(final String eventCode,
            final G2sDeviceIdentifier sourceDevice) {
        EventHandlerDeviceEventSubscription best = null;
        // Starts below the lowest score, so a G2S_all subscription for all classes and all ids
        // (score 0) can still be chosen.
        int bestScore = -1;
        for (final EventHandlerDeviceEventSubscription subscription : this.subscriptions) {
            final boolean exact = subscription.getEventCode().equals(eventCode);
            if ((exact || ALL_EVENTS.equals(subscription.getEventCode())) && covers(subscription.getDevice(), sourceDevice)) {
                // Weights make the event code outrank device specificity. An exact code for all
                // devices scores 4, beating G2S_all for the very device, which scores 2 + 1 = 3.
                // The highest score is 7.
                final int score = (exact ? 4 : 0) + (subscription.getDevice().getDeviceClass().isAll() ? 0 : 2)
                        + (subscription.getDevice().getDeviceId().isAll() ? 0 : 1);
                // Strictly greater, so on a tie the subscription earlier in the list is kept.
                if (score > bestScore) {
                    best = subscription;
                    bestScore = score;
                }
            }
        }
        return best;
    }

    /**
     * Removes the subscriptions that filters name.
     *
     * @param filters the filters (device and event code)
     * @return true when any subscription was removed
     */
    public boolean clear(final Collection<? extends EventHandlerEventSubFilter> filters) {
        boolean removed = false;
        // Each filter may remove several subscriptions, since its device can be a wildcard;
        // removed stays true once any filter removed one.
        for (final EventHandlerEventSubFilter filter : filters) {
            removed |= this.subscriptions.removeIf(s -> covers(filter.getDevice(), s.getDevice())
                    && ("G2S_all".equals(filter.getEventCode()) || filter.getEventCode().equals(s.getEventCode())));
        }
        return removed;
    }

    /**
     * Records that the host acknowledged an event.
     *
     * @param eventId the event id
     */
    public void update(final long eventId) {
        // Records the acknowledgement before stamping the processed time through the two-argument
        // update, which replaces any time stored for that id.
        this.acknowledgedEvents.add(eventId);
        update(eventId, DateUtil.newInstance());
    }

    /**
     * Records when an event was processed.
     *
     * @param eventId the event id
     * @param processedDateTime the time
     */
    public void update(final long eventId, final Calendar processedDateTime) {
        // Replaces any time already stored for this event id.
        this.processedEvents.put(eventId, processedDateTime);
    }

    /**
     * Gets when an event was processed.
     *
     * @param eventId the event id
     * @return the time, or null
     */
    public Calendar getProcessedDateTime(final long eventId) {
        return this.processedEvents.get(eventId);
    }

    /**
     * Gets the events the EGM supports, as the host knows them.
     *
     * @return the supported events
     */
    public HostSideSupportedEvents getHostSideSupportedEvents() {
        return this.hostSideSupportedEvents;
    }

    /**
     * Registers the events of devices, so that event reports can be built from their definitions.
     *
     * @param devices the devices
     */
    public void registerDeviceEvents(final Collection<? extends AbstractDevice> devices) {
        for (final AbstractDevice device : devices) {
            for (final DeviceEventDefinition definition : device.getSupportedDeviceEvents()) {
                // A later definition with the same code replaces an earlier one, from the same
                // device or another.
                this.registeredEvents.put(definition.getEventCode(), definition);
            }
        }
    }

    /**
     * Forgets the registered events.
     */
    public void clearDeviceEventRegistration() {
        // Drops only the event definitions; subscriptions and logged events stay.
        this.registeredEvents.clear();
    }

    /**
     * Gets the definition of a registered event.
     *
     * @param eventCode the event code
     * @return the definition, or null
     */
    public DeviceEventDefinition getRegisteredDeviceEvent(final String eventCode) {
        return this.registeredEvents.get(eventCode);
    }

    // ---------------------------------------------------------------- event log (EGM side)

    /** The events the host acknowledged, by event id. */
    private final Set<Long> acknowledgedEvents = ConcurrentHashMap.newKeySet();

    /** The events reported to the host, newest last. */
    private final GenericEgmLog<EventHandlerLogEntry> log = new GenericEgmLog<>(LOG_SIZE);

    /** The event reports the host received from the EGM (host side), newest last. */
    private final Deque<EventHandlerEventReport> eventsReceived = new ConcurrentLinkedDeque<>();

    /** How many entries the event log and the list of received reports keep. */
    public static final int LOG_SIZE = 1000;

    /** The event code of a subscription to every event. */
    public static final String ALL_EVENTS = "G2S_all";

    /**
     * An event the device reported, as its log keeps it: the report, numbered in the log, with the
     * acknowledgement and processing time the device recorded since.
     */
    public final class EventHandlerLogEntry extends G2sLogEntry implements EventHandlerDeviceLogEntry {

        /**
         * The wrapped entry. Every getter reads it, except where the device has recorded newer
         * data.
         */
        private final EventHandlerDeviceLogEntry entry;

        EventHandlerLogEntry(final EventHandlerDeviceLogEntry entry) {
            super(entry.getTransactionId());
            this.entry = entry;
        }

        @Override
        public Collection<DeviceSelect> getAffectedDevices() {
            return this.entry.getAffectedDevices();
        }

        @Override
        public Collection<DeviceSelect> getAffectedMeters() {
            return this.entry.getAffectedMeters();
        }

        @Override
        public Collection<TransactionSelect> getAffectedTransactions() {
            return this.entry.getAffectedTransactions();
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            return this.entry.getDevice();
        }

        @Override
        public String getEventCode() {
            return this.entry.getEventCode();
        }

        @Override
        public Calendar getEventDateTime() {
            return this.entry.getEventDateTime();
        }

        @Override
        public long getEventId() {
            return this.entry.getEventId();
        }

        @Override
        public EventHandlerDeviceEventSubscriptionInstance getEventSubscription() {
            return this.entry.getEventSubscription();
        }

        @Override
        public Calendar getLastProcessedDateTime() {
            // A processing time recorded on the device wins over the one the entry came with.
            final Calendar processed = getProcessedDateTime(getEventId());
            return processed != null ? processed : this.entry.getLastProcessedDateTime();
        }

        @Override
        public boolean isEventAck() {
            // True if the entry came acknowledged or the device recorded an ack since. This class
            // never removes ids from acknowledgedEvents, so once true it stays true.
            return this.entry.isEventAck() || EventHandlerDevice.this.acknowledgedEvents.contains(getEventId());
        }

        @Override
        public String toString() {
            return "EventHandlerLogEntry( eventId=" + getEventId() + ", eventCode=" + getEventCode() + ", ack="
                    + isEventAck() + " )";
        }
    }

    /**
     * Gets the log of the events the device reported.
     *
     * @return the log
     */
    public GenericEgmLog<EventHandlerLogEntry> getLog() {
        return this.log;
    }

    /**
     * Logs an event the device reports.
     *
     * @param entry the event
     */
    public void update(final EventHandlerDeviceLogEntry entry) {
        // An entry that is already an EventHandlerLogEntry is logged as is rather than wrapped a
        // second time.
        this.log.add(entry instanceof EventHandlerLogEntry ? (EventHandlerLogEntry) entry : new EventHandlerLogEntry(entry));
    }

    // ---------------------------------------------------------------- subscriptions as instances

    /**
     * A subscription of the host as the device holds it: the subscription, the device, and the event code it is
     * used for.
     */
    private final class SubscriptionInstance extends EventHandlerDeviceEventSubscriptionInstanceSkeleton {

        private final EventHandlerDeviceEventSubscription subscription;

        /**
         * Can differ from the subscription's own code, as when a G2S_all subscription is used for
         * one real event.
         */
        private final String eventCode;

        SubscriptionInstance(final EventHandlerDeviceEventSubscription subscription, final String eventCode) {
            this.subscription = subscription;
            this.eventCode = eventCode;
        }

        @Override
        public G2sDeviceIdentifier getDevice() {
            return this.subscription.getDevice();
        }

        @Override
        public EventHandlerDevice getEventHandlerDevice() {
            return EventHandlerDevice.this;
        }

        @Override
        public String getEventCode() {
            // Gives the code this instance was made for, not the code of the held subscription.
            return this.eventCode;
        }

        @Override
        public boolean isEventPersist() {
            return this.subscription.isEventPersist();
        }

        @Override
        public boolean isForceClassMeters() {
            return this.subscription.isForceClassMeters();
        }

        @Override
        public boolean isForceDeviceMeters() {
            return this.subscription.isForceDeviceMeters();
        }

        @Override
        public boolean isForceDeviceStatus() {
            return this.subscription.isForceDeviceStatus();
        }

        @Override
        public boolean isForcePersist() {
            return this.subscription.isForcePersist();
        }

        @Override
        public boolean isForceUpdatableMeters() {
            return this.subscription.isForceUpdatableMeters();
        }

        @Override
        public boolean isSendClassMeters() {
            return this.subscription.isSendClassMeters();
        }

        @Override
        public boolean isSendDeviceMeters() {
            return this.subscription.isSendDeviceMeters();
        }

        @Override
        public boolean isSendDeviceStatus() {
            return this.subscription.isSendDeviceStatus();
        }

        @Override
        public boolean isSendTransaction() {
            return this.subscription.isSendTransaction();
        }

        @Override
        public boolean isSendUpdatableMeters() {
            return this.subscription.isSendUpdatableMeters();
        }

        @Override
        public String toDisplayable() {
            return this.eventCode + " " + G2sDeviceIdentifier.Utils.toDisplayable(getDevice()) + " -> "
                    + EventHandlerDevice.this.toDisplayable();
        }

        @Override
        public String toString() {
            return toDisplayable();
        }
    }

    /**
     * Gets the subscription of the host that an event of a device falls under: the most specific one (see
     * {@link #getEventSubscriptionCombined(String, G2sDeviceIdentifier)}), for the event code raised, so the host
     * gets one report of the event.
     *
     * @param sourceDevice the device that raised the event
     * @param eventCode the event code
     * @return the subscription, none when the host did not subscribe
     */
    public Collection<EventHandlerDeviceEventSubscriptionInstance> getEventSubscriptionsCombined(
            final AbstractDevice sourceDevice, final String eventCode) {
        final List<EventHandlerDeviceEventSubscriptionInstance> result = new ArrayList<>();
        // Holds at most one instance, so the host gets one report per event; the list is empty
        // when nothing matches.
        final EventHandlerDeviceEventSubscription specific = getEventSubscriptionCombined(eventCode, sourceDevice);
        if (specific != null) {
            // The instance carries the raised code even when the match was a G2S_all subscription.
            result.add(new SubscriptionInstance(specific, eventCode));
        }
        return result;
    }

    /**
     * Gets the subscriptions a {@code getEventSub} asks for: the host's and, when asked, those the EGM forces
     * (subscriptions with a force flag), that match a filter.
     *
     * @param forcedSubs whether the forced subscriptions are wanted
     * @param hostSubs whether the host's own subscriptions are wanted
     * @param filters the filters (device and event code); none for all
     * @return the subscriptions
     */
    public Collection<EventHandlerDeviceEventSubscription> getEventSubscriptionsCombined(final boolean forcedSubs,
            final boolean hostSubs, final Collection<? extends EventHandlerEventSubFilter> filters) {
        final List<EventHandlerDeviceEventSubscription> result = new ArrayList<>();
        for (final EventHandlerDeviceEventSubscription subscription : this.subscriptions) {
            // Any one force flag marks a subscription as forced; the send flags play no part.
            final boolean forced = subscription.isForcePersist() || subscription.isForceClassMeters()
                    || subscription.isForceDeviceMeters() || subscription.isForceDeviceStatus()
                    || subscription.isForceUpdatableMeters();
            // Keeps forced ones only when forcedSubs is set and others only when hostSubs is set.
            // With both false nothing is returned.
            if (!((forced && forcedSubs) || (!forced && hostSubs))) {
                continue;
            }
            // A null or empty filter collection means every subscription that passed the check
            // above.
            if ((filters == null) || filters.isEmpty() || matchesAny(filters, subscription)) {
                result.add(subscription);
            }
        }
        return result;
    }

    private static boolean matchesAny(final Collection<? extends EventHandlerEventSubFilter> filters,
            final EventHandlerDeviceEventSubscription subscription) {
        for (final EventHandlerEventSubFilter filter : filters) {
            // Same match rule as clear: device covered by the filter, and the filter code is
            // G2S_all or equal to the subscription code.
            if (covers(filter.getDevice(), subscription.getDevice())
                    && (ALL_EVENTS.equals(filter.getEventCode()) || filter.getEventCode().equals(subscription.getEventCode()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a copy of a subscription for one event code (a {@code G2S_all} subscription used for a real event).
     *
     * @param subscription the subscription
     * @param eventCode the event code
     * @return the copy
     */
    public EventHandlerDeviceEventSubscriptionInstance clone(final EventHandlerDeviceEventSubscriptionInstance subscription,
            final String eventCode) {
        return new SubscriptionInstance(subscription, eventCode);
    }

    // ---------------------------------------------------------------- received reports (host side)

    /**
     * Records an event report the host received from the EGM.
     *
     * @param report the report
     */
    public void update(final EventHandlerEventReport report) {
        // Adds first, then trims from the head, so the newest LOG_SIZE (1000) reports remain.
        // Under concurrent adds each caller trims until the size is back at or below the limit.
        this.eventsReceived.addLast(report);
        while (this.eventsReceived.size() > LOG_SIZE) {
            this.eventsReceived.pollFirst();
        }
    }

    /**
     * Gets the event reports the host received.
     *
     * @return a copy, oldest first
     */
    public Collection<EventHandlerEventReport> getEventsReceived() {
        // A copy, oldest first; later reports do not change it.
        return new ArrayList<>(this.eventsReceived);
    }

    /**
     * Takes the events the EGM reported it supports (host side).
     *
     * @param command the command
     */
    public void update(final EventHandlerSupportedEvents command) {
        replaceSupportedEvents(command.getSupportedEvents());
    }
}
