package com.caldanix.gsa.g2s.devices;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.QueueBehavior;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sDeviceDescriptor;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventSubFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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

    private final List<EventHandlerDeviceEventSubscription> subscriptions = new CopyOnWriteArrayList<>();

    private final HostSideSupportedEvents hostSideSupportedEvents = new HostSideSupportedEvents();

    private final Map<Long, Calendar> processedEvents = new ConcurrentHashMap<>();

    private final Map<String, DeviceEventDefinition> registeredEvents = new ConcurrentHashMap<>();

    /**
     * Gets the next event id of an EGM: event ids count up from 1, one series per EGM.
     *
     * @param egmId the EGM
     * @return the event id
     */
    public static long getNextSequenceNumber(final EgmId egmId) {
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
        boolean allKnown = true;
        final List<EventHandlerDeviceEventSubscription> accepted = new ArrayList<>();
        for (final EventHandlerDeviceEventSubscription subscription : newSubscriptions) {
            if (deviceManager.isDeviceKnown(subscription.getDevice())) {
                accepted.add(subscription);
            } else {
                allKnown = false;
            }
        }
        for (final EventHandlerDeviceEventSubscription subscription : accepted) {
            this.subscriptions.removeIf(s -> sameSubscription(s, subscription));
            this.subscriptions.add(subscription);
        }
        return allKnown;
    }

    private static boolean sameSubscription(final EventHandlerDeviceEventSubscription a,
            final EventHandlerDeviceEventSubscription b) {
        return a.getEventCode().equals(b.getEventCode())
                && G2sDeviceIdentifier.Utils.equals(a.getDevice(), b.getDevice());
    }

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
        return new ArrayList<>(this.subscriptions);
    }

    /**
     * Gets the subscription that covers an event of a device, the most specific one first (a subscription for
     * the very device before one for its class or for all devices).
     *
     * @param eventCode the event code
     * @param sourceDevice the device that raised it
     * @return the subscription, or null when the host did not subscribe
     */
    public EventHandlerDeviceEventSubscription getEventSubscriptionCombined(final String eventCode,
            final G2sDeviceIdentifier sourceDevice) {
        EventHandlerDeviceEventSubscription best = null;
        int bestScore = -1;
        for (final EventHandlerDeviceEventSubscription subscription : this.subscriptions) {
            if (subscription.getEventCode().equals(eventCode) && covers(subscription.getDevice(), sourceDevice)) {
                final int score = (subscription.getDevice().getDeviceClass().isAll() ? 0 : 2)
                        + (subscription.getDevice().getDeviceId().isAll() ? 0 : 1);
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
        update(eventId, DateUtil.newInstance());
    }

    /**
     * Records when an event was processed.
     *
     * @param eventId the event id
     * @param processedDateTime the time
     */
    public void update(final long eventId, final Calendar processedDateTime) {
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
                this.registeredEvents.put(definition.getEventCode(), definition);
            }
        }
    }

    /**
     * Forgets the registered events.
     */
    public void clearDeviceEventRegistration() {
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
}
