/*
 * Serves event-handler commands from a host, and runs the queue and retry path that delivers
 * events to hosts. Each command method follows the same steps: parse the message, validate it,
 * look up the target EventHandlerDevice, and return early if sanityChecks rejects it. It then
 * reads or changes device state, transmits a response, and sometimes raises a G2S event after the
 * response has gone out. Events pass through one EventHandlerFastThread, which start() stops
 * (draining it) and then restarts, and which stop() halts without draining. start() also attaches
 * a monitor to each event-handler device. When the retry property is on, each monitor runs on its
 * own thread and calls back through EventHandlerCommandSender to resend the oldest unacknowledged
 * log entry.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.EventHandlerFastThread;
import com.caldanix.g2s.egm.datamodel.engine.egm.EventProcessorSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.eventhandler.EventHandlerDeviceMonitor;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerClearEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerClearEventSubAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerLogList;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerLogStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerProfile;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventHandlerStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventSubList;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventHandlerLog;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventHandlerLogStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventHandlerProfile;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventHandlerStatus;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerGetSupportedEvents;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventHandlerState;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSub;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSetEventSubAck;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerSupportedEvents;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionInstance;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceLogEntry;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;

import java.util.Collection;
import java.util.Map;

import uber.prime.types.UberCallResult;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;

public class EventHandlerCommandHandler extends SmartEgmCommandHandler implements EventProcessorSource {
    public static final String RETRY_EVENT_REPORTS = "com.caldanix.g2s.egm.datamodel.engine.egm.handlers.retryEventReports";
    /**
     * Read once when the class loads and false unless set. When it is false, start() still builds
     * the monitors but never runs them on threads, and stop() never shuts them down, so events are
     * never resent.
     */
    private static final boolean ENABLE_RETRIES = PropertiesUtil.getProperty(RETRY_EVENT_REPORTS, false);

    private static final String INVALID_SUBSCRIPTION = "Invalid Subscription";

    /**
     * Contexts are created lazily by getContext and never removed. stop() only clears the monitor
     * held in each context.
     */
    private final Map<EventHandlerDevice, EventHandlerDeviceContext> contexts = CollectionUtil.newConcurrentMap(
            "contexts", EventHandlerDevice.class
    );

    /**
     * A null value means the fast thread is stopped. Every user checks for null first and then
     * either returns zero or logs and skips the work. The field is volatile because start() and
     * stop() replace it while other threads read it.
     */
    private volatile EventHandlerFastThread eventHandlerFastThread;

    public EventHandlerCommandHandler(final SmartEgmCommandHandlerSource source) {
        // Binds this handler to the EVENT_HANDLER device class.
        super(source, DeviceClass.EVENT_HANDLER);
    }

    @ClassUtil.InvokedByReflection
    public void eventHandlerClearEventSub(final G2sMessage message) {
        EventHandlerClearEventSub request = new EventHandlerClearEventSub(message);
        // The request is validated before the device lookup, so a malformed message fails before
        // any device state is touched.
        request.validateRequest();

        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, request.getDeviceId());

        // A rejected message ends here, and this method transmits nothing itself.
        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking to clear some of our event subscriptions [device=%s]", device);
        // The returned flag records whether the clear changed the device's subscriptions. It is
        // used only after the acknowledgement has been sent.
        boolean eventsCleared = device.clear(request.getFilters());

        G2sCommandDestinationImpl destination = getDestination(message);
        EventHandlerClearEventSubAck response = new EventHandlerClearEventSubAck(
                getSchemaVersion(), new ResponseAdapter(request), destination, device
        );
        transmitResponse(destination, request, response);

        if (eventsCleared) {
            // Raised only when something was actually cleared, and always after the response has
            // been transmitted.
            generateEvent(device, "G2S_EHE101");
        }
    }

    public void eventHandlerEventAck(final G2sMessage message) {
        EventHandlerEventAck command = new EventHandlerEventAck(message);
        // The ack is the host's reply to an event we sent, so it is checked as a response rather
        // than a request, and this method sends no reply.
        command.validateResponse();

        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, command.getDeviceId());

        if (!sanityChecks(message, command, device)) {
            return;
        }

        // The acknowledged event ID is handed to the device. The retry path looks at each log
        // entry's isEventAck flag to decide what is still pending.
        device.update(command.getEventId());
        debugf("The host has ACK-ed our event with ID %d [device=%s]", command.getEventId(), device);
    }

    public void eventHandlerGetEventHandlerLog(final G2sMessage message) {
        EventHandlerGetEventHandlerLog request = new EventHandlerGetEventHandlerLog(message);
        request.validateRequest();

        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our event handler log [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        // getLog(request) applies the request's own selection criteria, so the list holds only the
        // entries the host asked for, not the whole log.
        EventHandlerEventHandlerLogList response = new EventHandlerEventHandlerLogList(
                getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getLog().getLog(request)
        );
        transmitResponse(destination, request, response);
    }

    public void eventHandlerGetEventHandlerLogStatus(final G2sMessage message) {
        EventHandlerGetEventHandlerLogStatus request = new EventHandlerGetEventHandlerLogStatus(message);
        request.validateRequest();

        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our event handler log status [device=%s", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        EventHandlerEventHandlerLogStatus response = new EventHandlerEventHandlerLogStatus(
                getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getLog()
        );
        transmitResponse(destination, request, response);
    }

    public void eventHandlerGetEventHandlerProfile(final G2sMessage message) {
        EventHandlerGetEventHandlerProfile request = new EventHandlerGetEventHandlerProfile(message);
        request.validateRequest();

        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our event handler profile [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        // The response carries the device's current profile as it stands when the request arrives.
        EventHandlerEventHandlerProfile response = new EventHandlerEventHandlerProfile(
                getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getProfile()
        );
        transmitResponse(destination, request, response);
    }

    public void eventHandlerGetEventHandlerStatus(final G2sMessage message) {
        EventHandlerGetEventHandlerStatus request = new EventHandlerGetEventHandlerStatus(message);
        request.validateRequest();

        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our event handler status [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        EventHandlerEventHandlerStatus response = new EventHandlerEventHandlerStatus(
                getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getStatus()
        );
        transmitResponse(destination, request, response);
    }

    @ClassUtil.InvokedByReflection
    public void eventHandlerGetEventSub(final G2sMessage message) {
        EventHandlerGetEventSub request = new EventHandlerGetEventSub(message);
        request.validateRequest();

        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our event subscriptions [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        // Forced and host subscriptions are merged into one collection. The request's two flags
        // decide which kinds are included, and its filters narrow the result further.
        Collection<? extends EventHandlerDeviceEventSubscription> subscriptions =
                device.getEventSubscriptionsCombined(
                        request.isGetForcedSubs(), request.isGetHostSubs(), request.getFilters()
                );
        EventHandlerEventSubList response = new EventHandlerEventSubList(
                getSchemaVersion(), new ResponseAdapter(request), destination, device, subscriptions
        );
        transmitResponse(destination, request, response);
    }

    @ClassUtil.InvokedByReflection
    public void eventHandlerGetSupportedEvents(final G2sMessage message) {
        EventHandlerGetSupportedEvents request = new EventHandlerGetSupportedEvents(message);
        request.validateRequest();

        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is asking for our supported events [device=%s]", device);

        G2sCommandDestinationImpl destination = getDestination(message);
        // The events reported cover every device that matches the request's device filter, not
        // only this event-handler device.
        Collection<AbstractDevice> devices = getDeviceManager().getAllDevices(request.getDeviceFilter());
        EventHandlerSupportedEvents response = new EventHandlerSupportedEvents(
                getSchemaVersion(), new ResponseAdapter(request), destination, device, devices
        );
        transmitResponse(destination, request, response);
    }

    public void eventHandlerSetEventHandlerState(final G2sMessage message) {
        EventHandlerSetEventHandlerState request = new EventHandlerSetEventHandlerState(message);
        request.validateRequest();
        // Set commands copy the message's synchronous signal onto the request before processing.
        // The get commands above skip this step.
        request.setSynchronousSignal(message.getSynchronousSignal());

        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is setting our event handler state [device=%s]", device);

        // The old value is captured before update, so a change can be detected once the new state
        // has been applied.
        boolean oldHostEnabled = device.isHostEnabled();
        device.update(request);

        G2sCommandDestinationImpl destination = getDestination(message);
        // The response is built after update, so it reports the new state.
        EventHandlerEventHandlerStatus response = new EventHandlerEventHandlerStatus(
                getSchemaVersion(), new ResponseAdapter(request), destination, device, device.getStatus()
        );
        transmitResponse(destination, request, response);

        // The state manager is told about the host-enabled setting on every set, even when it did
        // not change, and it is passed the disable text.
        getSource().getEgmStateManager().updateHostEnabled(device, request.getDisableText());

        if (oldHostEnabled != device.isHostEnabled()) {
            // An event is raised only on a real transition: G2S_EHE004 when enabling and
            // G2S_EHE003 when disabling. Sending the same state again raises nothing.
            generateEvent(device, request.isEnable() ? "G2S_EHE004" : "G2S_EHE003");
        }

        notifyStateChange(device);

        // A message is shown on the EGM only when the host disables the device and supplies
        // non-empty text.
        if (!request.isEnable() && !request.getDisableText().isEmpty()) {
            displayEgmMessage(request.getDisableText());
        }
    }

    @ClassUtil.InvokedByReflection
    public void eventHandlerSetEventSub(final G2sMessage message) {
        EventHandlerSetEventSub request = new EventHandlerSetEventSub(message);
        request.validateRequest();
        request.setSynchronousSignal(message.getSynchronousSignal());

        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, request.getDeviceId());

        if (!sanityChecks(message, request, device)) {
            return;
        }

        infof("The host is setting our event subscriptions [device=%s]", device);

        final G2sCommandDestinationImpl destination = getDestination(message);

        // validate subscriptions:
        for (final EventHandlerDeviceEventSubscription eventSub : request.getEventSubscriptions()) {
            // A subscription whose device class is not an original class is rejected before any
            // lookup.
            if (!eventSub.getDevice().getDeviceClass().isOriginal()) {
                infof("The host is trying to set an event subscription for a device %s that we do not support.",
                        eventSub.getDevice().getDeviceClass());

                transmitError(request, device, "G2S_EHX001", INVALID_SUBSCRIPTION);
                return;
            }

            // A wildcard device class or a wildcard device ID skips the per-device checks below,
            // because no single device can be looked up for it.
            if (!eventSub.getDevice().getDeviceClass().isAll() &&
                    !eventSub.getDevice().getDeviceId().isAll()) {

                final AbstractDevice eventSubDevice = getDeviceManager().getDevice(eventSub.getDevice());

                if (eventSubDevice == null) {
                    infof("The host is trying to set an event subscription for a device %s that does not exist.",
                            eventSub.getDevice());

                    transmitError(request, device, "G2S_EHX001", INVALID_SUBSCRIPTION);
                    return;
                }

                if (!eventSubDevice.isDeviceActive()) {
                    infof("The host is trying to set an event subscription for an inactive device %s.",
                            eventSub.getDevice());

                    transmitError(request, device, "G2S_EHX001", INVALID_SUBSCRIPTION);
                    return;
                }

                // The host is the one the response is addressed to. It must be the device's owner
                // or one of its guests.
                if (!eventSubDevice.isOwner(destination.getHostId()) &&
                        !eventSubDevice.isGuestHost(destination.getHostId())) {
                    infof("The host is trying to set an event subscription for a device %s that the host is not " +
                            "the owner or guest.", eventSub.getDevice());

                    transmitError(request, device, "G2S_EHX001", INVALID_SUBSCRIPTION);
                    return;
                }

                // The event code must be one the target device supports.
                if (!eventSubDevice.isValidEvent(eventSub.getEventCode())) {
                    infof("The host is trying to set an event subscription for an unsupported %s on device %s.",
                            eventSub.getEventCode(), eventSub.getDevice());

                    transmitError(request, device, "G2S_EHX001", INVALID_SUBSCRIPTION);
                    return;
                }
            }
        }

        // Runs only after every subscription passed. The flag it returns decides whether
        // G2S_EHE101 follows the acknowledgement.
        boolean result = device.update(request.getEventSubscriptions(), getDeviceManager());

        EventHandlerSetEventSubAck response = new EventHandlerSetEventSubAck(
                getSchemaVersion(), new ResponseAdapter(request), destination, device
        );
        transmitResponse(destination, request, response);

        if (result) {
            generateEvent(device, "G2S_EHE101");
        }
    }

    public EventHandlerFastThread getEventHandlerFastThread() {
        return eventHandlerFastThread;
    }

    /**
     * Returns 0 when the fast thread is stopped.
     */
    public int getEventQueueSize() {
        int result = 0;

        if (eventHandlerFastThread != null) {
            result += eventHandlerFastThread.getQueueSize();
        }

        return result;
    }

    /**
     * Returns 0 while the fast thread is stopped. After a restart the count comes from the new
     * thread instance.
     */
    public long getEventsQueued() {
        long result = 0;

        if (eventHandlerFastThread != null) {
            result = eventHandlerFastThread.getEventsQueued();
        }

        return result;
    }

    /**
     * A missing device is reported as an error result with code -1 rather than as an exception.
     */
    public UberCallResult<Boolean> getForceOverflow(final HostId hostId) {
        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, hostId);

        if (device == null) {
            return UberCallResult.newError("Event handler device for " + hostId + " does not exist.", -1L);
        }

        return UberCallResult.newInstance(device.isForceOverflow());
    }

    /**
     * Note that the fast thread takes the source device first and the event-handler device second,
     * the reverse of this method's order.
     */
    public void queue(
            final EventHandlerDevice eventHandlerDevice, final AbstractDevice sourceDevice,
            final EventHandlerDeviceEventSubscriptionInstance subscription, final String eventCode,
            final AbstractDevice[] associatedDevices, final long transactionId, final long eventId
    ) throws Exception {
        if (eventHandlerFastThread != null) {
            eventHandlerFastThread.queue(
                    sourceDevice, eventHandlerDevice, subscription, eventCode, associatedDevices, transactionId, eventId
            );
        } else {
            // With no fast thread the event is dropped after a warning. It is not held anywhere
            // for later.
            warnf("Event has been discarded because Event Handler Fast Thread is shutdown [eventCode=%s]", eventCode);
        }
    }

    public void resetEventsQueued() {
        if (eventHandlerFastThread != null) {
            eventHandlerFastThread.resetEventQueued();
        }
    }

    @Override
    public void setDeviceEnabledByEgm(final EventHandlerDevice device, final boolean state) {
        // Does nothing when the device is already in the requested state, so repeated calls never
        // repeat the event or the notification.
        if (device.getStatus().isEgmEnabled() != state) {
            device.setEgmEnabled(state);

            // The same text is passed whether the EGM is enabling or disabling the device.
            getSource().getEgmStateManager().updateEgmEnabled(device, "Event Handler disabled by EGM");

            // G2S_EHE002 is raised when enabling and G2S_EHE001 when disabling.
            generateEvent(device, state ? "G2S_EHE002" : "G2S_EHE001");

            notifyStateChange(device);
        }
    }

    public UberCallResult<Boolean> setForceOverflow(final HostId hostId, final boolean enabled) {
        EventHandlerDevice device = getDeviceManager().getDevice(EventHandlerDevice.class, hostId);

        if (device == null) {
            return UberCallResult.newError("Event handler device for " + hostId + " does not exist.", -1L);
        }

        // The overflow status is changed, with its event, before the force flag is stored. The
        // result returns the flag as read back from the device.
        setQueueOverflow(device, enabled);
        device.setForceOverflow(enabled);

        return UberCallResult.newInstance(device.isForceOverflow());
    }

    @Override
    public void setQueueOverflow(final EventHandlerDevice device, final boolean state) {
        // Acts only on a change. For example, true on a device not yet overflowing sets the flag,
        // raises G2S_EHE102, and notifies; calling it again with true does nothing. Setting it
        // back to false raises G2S_EHE103.
        if (device.getStatus().isEventHandlerOverflow() != state) {
            device.setEventHandlerOverflow(state);

            generateEvent(device, state ? "G2S_EHE102" : "G2S_EHE103");

            notifyStateChange(device);
        }
    }

    @Override
    public void start() {
        // The base class is started first, and only then are the fast thread and monitors set up.
        super.start();

        // Stopping with draining first lets start() run again while a fast thread is already
        // running. Because stopping nulls the field, the start that follows builds a fresh
        // instance.
        stopEventHandlerFastThread(true);
        startEventHandlerFastThread();

        for (final EventHandlerDevice device : getDeviceManager().getAllDevices(EventHandlerDevice.class)) {
            final EventHandlerDeviceContext context = getContext(device);

            // The communications device is the one with the same device ID as the event handler.
            // The monitor receives it along with the event handler.
            final CommunicationsDevice commsDevice = getDeviceManager().getDevice(CommunicationsDevice.class,
                    device.getDeviceId());

            context.setDeviceMonitor(new EventHandlerDeviceMonitor(this, commsDevice, device,
                    new EventHandlerCommandSenderImpl(this)));

            // Each device gets its own thread only when retries are enabled. Otherwise the monitor
            // just sits in its context.
            if (ENABLE_RETRIES) {
                final Thread thread =
                        getSource().createThread(context.getDeviceMonitor(), "eventhandler-device-monitor");
                thread.start();
            }
        }
    }

    @Override
    public void stop() {
        super.stop();

        // Unlike the stop in start(), this one does not drain, so events still queued are not
        // delivered.
        stopEventHandlerFastThread(false);

        for (final EventHandlerDevice device : getDeviceManager().getAllDevices(EventHandlerDevice.class)) {
            final EventHandlerDeviceContext context = getContext(device);

            final EventHandlerDeviceMonitor monitor = context.getDeviceMonitor();
            if (monitor != null) {
                // Only monitors that were running on threads, which happens only when retries are
                // enabled, need shutting down.
                if (ENABLE_RETRIES) {
                    monitor.shutdown();
                }

                // The context is kept; only its monitor is cleared. The next start() installs a
                // new one.
                context.setDeviceMonitor(null);
            }
        }
    }

    public void waitForEventThreadToDrain() {
        // Returns at once when the fast thread is stopped.
        if (eventHandlerFastThread != null) {
            eventHandlerFastThread.waitForThreadToDrain();
        }
    }

    /**
     * Resends the first unacknowledged event of the device.
     *
     * @param device The device to retry.
     *
     * @return <code>true</code> if nothing was pending or the event was requeued.
     *
     * @see EventHandlerDeviceMonitor
     */
    protected boolean retryTransaction(final EventHandlerDevice device) {
        final EventHandlerDeviceLogEntry entry = getFirstUnAcknowledgedTransaction(device);
        return entry != null ? resendEvent(device, entry) : true;
    }

    /**
     * True only when the oldest unacknowledged entry was last processed more than timeOut
     * milliseconds ago. For example, with a last-processed time of 10000, a timeOut of 5000, and a
     * current time of 15001, it returns true; at 15000 exactly it returns false. It returns false
     * when nothing is pending.
     */
    boolean unAcknowledgedTransactions(final EventHandlerDevice device, final long timeOut) {
        final EventHandlerDeviceLogEntry logEntry = getFirstUnAcknowledgedTransaction(device);

        if (logEntry != null &&
                DateUtil.newInstanceRaw().getTimeInMillis() >
                        (logEntry.getLastProcessedDateTime().getTimeInMillis() + timeOut)) {
            return true;
        }

        return false;
    }

    /**
     * The method is synchronized and the map insert uses putIfAbsent, so each device gets exactly
     * one context and later calls return that same one.
     */
    private synchronized EventHandlerDeviceContext getContext(final EventHandlerDevice device) {
        if (!contexts.containsKey(device)) {
            contexts.putIfAbsent(device, new EventHandlerDeviceContext());
        }

        return contexts.get(device);
    }

    /**
     * Returns the first entry, in log order, whose event has not been acknowledged. It returns
     * null when the log is empty or every entry has been acknowledged.
     */
    private EventHandlerDeviceLogEntry getFirstUnAcknowledgedTransaction(final EventHandlerDevice device) {
        for (EventHandlerDeviceLogEntry logEntry : device.getLog().getLog()) {
            if (!logEntry.isEventAck()) {
                return logEntry;
            }
        }

        return null;
    }

    private boolean resendEvent(
            final EventHandlerDevice eventHandlerDevice, final EventHandlerDeviceLogEntry entry
    ) {
        // The entry is given the current time before it is requeued. The
        // unAcknowledgedTransactions check therefore measures its timeout from this resend.
        eventHandlerDevice.update(entry.getEventId(), DateUtil.newInstanceRaw());

        // Returns false only when the fast thread is stopped. Even then the entry has already been
        // given a new timestamp.
        if (eventHandlerFastThread != null) {
            eventHandlerFastThread.requeue(eventHandlerDevice, entry);
            return true;
        } else {
            warnf("Event has been skipped because Event Handler Fast Thread is shutdown [eventCode=%s]",
                    entry.getEventCode());
            return false;
        }
    }

    /**
     * An existing instance is reused. A new one is created only after stopEventHandlerFastThread
     * has nulled the field.
     */
    private void startEventHandlerFastThread() {
        if (eventHandlerFastThread == null) {
            eventHandlerFastThread = new EventHandlerFastThread(this);
        }

        if (!eventHandlerFastThread.isRunning()) {
            // The runnable is started on a thread created by the source, with a fixed name.
            final Thread thread = getSource().createThread(eventHandlerFastThread, "Event Handler (Fast)");
            thread.start();
        } else {
            warnf(
                    "We tried to start the Event Handler Fast Thread when it was already running.  Not normally a good " +
                            "thing.");
        }
    }

    private void stopEventHandlerFastThread(final boolean drain) {
        // The field is cleared only when a running thread was stopped. A non-running instance
        // stays in place and is reused by startEventHandlerFastThread.
        if (eventHandlerFastThread != null && eventHandlerFastThread.isRunning()) {
            eventHandlerFastThread.stop(drain);
            eventHandlerFastThread = null;
        }
    }

    /**
     * The callbacks each EventHandlerDeviceMonitor uses to check for overdue events and trigger
     * resends.
     */
    public interface EventHandlerCommandSender {
        boolean retryTransaction(EventHandlerDevice device);

        boolean unAcknowledgedTransactions(EventHandlerDevice device, long timeOut);
    }

    /**
     * Passes both calls straight to the handler's own methods, which gives the monitor access to
     * them without depending on the whole handler.
     */
    private class EventHandlerCommandSenderImpl implements EventHandlerCommandSender {
        private final EventHandlerCommandHandler commandHandler;

        EventHandlerCommandSenderImpl(final EventHandlerCommandHandler commandHandler) {
            this.commandHandler = commandHandler;
        }

        @Override
        public boolean retryTransaction(final EventHandlerDevice device) {
            return commandHandler.retryTransaction(device);
        }

        @Override
        public boolean unAcknowledgedTransactions(final EventHandlerDevice device, final long timeOut) {
            return commandHandler.unAcknowledgedTransactions(device, timeOut);
        }
    }

    /**
     * Holds per-device state that lives across start/stop cycles. For now that is only the
     * monitor, which is volatile because monitor threads and start/stop read and replace it.
     */
    private class EventHandlerDeviceContext {
        private volatile EventHandlerDeviceMonitor deviceMonitor;

        EventHandlerDeviceContext() {
            // NOP
        }

        EventHandlerDeviceMonitor getDeviceMonitor() {
            return deviceMonitor;
        }

        void setDeviceMonitor(final EventHandlerDeviceMonitor deviceMonitor) {
            this.deviceMonitor = deviceMonitor;
        }
    }
}
