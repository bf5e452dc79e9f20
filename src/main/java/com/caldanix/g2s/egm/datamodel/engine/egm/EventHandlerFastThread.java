/*
 * Runs a dedicated event-handler loop that moves fast event reports from per-host in-memory queues
 * to G2S hosts. Producers call queue() or requeue(), which build FastEntry objects through
 * EventProcessorFast and add them to Queues, keyed by the host of the subscription's event handler
 * device. queue() also applies the device profile's overflow rules and hands enable and overflow
 * status changes to a single-thread executor. execute() runs on the caller's thread until done: it
 * waits on the Queues signal, drains each host whose communications channel is up, and sends each
 * entry alone or combined with later entries for that host. stop() sets the stop flag, interrupts
 * and joins the recorded thread, then unpublishes the MXBean that the constructor registered.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.engine.keepalive.KeepAliveManagerFactoryImpl;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommandCollection;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReportFast;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.enums.QueueBehavior;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sEvent;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionInstance;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceLogEntry;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerEventReportFastCommand;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceEventDefinition;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.Validate;
import org.joda.time.DateTimeUtils;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.types.UberDuration;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * A dedicated thread for polling the Event Queue. Events from the event queue will be converted into proper format for
 * the fast-event-report commands and sent to the host.
 */
public final class EventHandlerFastThread
        extends com.caldanix.g2s.egm.datamodel.engine.egm.EventHandlerThreadSkeleton
{
    /**
     * Builds fast event report commands from a subscription and its devices; both queue() and
     * requeue() check that it returns at most one report per call.
     */
    private final EventProcessorFast eventProcessor;
    /**
     * Single worker thread, so device-enable and queue-overflow status updates from queue() run
     * one at a time, in submission order, and off the thread that called queue().
     */
    private final ExecutorUtil.UberExecutorService executor;
    private final EventHandlerThreadMXBeanImpl mxbean;
    /**
     * Per-host deques shared between producers calling queue()/requeue() and the loop in
     * execute(); all access goes through its internal lock.
     */
    private final Queues queues;
    /**
     * Set by execute() to the thread running the loop and read by stop() from another thread,
     * hence volatile; null until execute() starts and again after stop() has joined it.
     */
    private volatile Thread thread;

    /**
     * Constructor for an EventHandlerFastThread.
     *
     * @param source the source for this EventHandlerFastThread
     */
    public EventHandlerFastThread(final EventProcessorSource source)
    {
        super(source);
        this.executor = ExecutorUtil.newSingleThreadExecutor("eventhandler-status");
        this.eventProcessor = EventProcessorFast.newInstance(source);
        this.queues = new Queues(source);

        this.mxbean = new EventHandlerThreadMXBeanImpl(this, "EventHandlerFastThread");
        try
        {
            // A failure to publish is only logged, so the handler still works without JMX
            // monitoring; stop() later tries to unpublish the same object name either way.
            JMXUtil.publish(this.mxbean.getObjectName(), this.mxbean);
            infof("Published Event Handler Thread MXBean at %s", mxbean.getObjectName());
        }
        catch (JMXUtilException e)
        {
            errorf(e, "Can't register MBean");
        }
    }

    /**
     * Runs the event handler thread.
     */
    public void execute()
    {
        // A second call while the loop is running returns at once, so only one thread ever drains
        // the queues.
        if (isRunning())
        {
            fatalf("Someone tried to start the Event Handler Thread a second time!");
            return;
        }

        // Recorded before the loop so stop() can interrupt this exact thread, which wakes it from
        // Queues.waitForSomethingToDo() or from a blocking poll.
        this.thread = Thread.currentThread();
        setRunning(true);
        setReportedOutage(false);

        // The loop ends when isDone() becomes true: either a stop was requested and every host
        // queue is empty, or an interrupt reached waitForSomethingToDo() or fetchNextEntry(), both
        // of which call setDone(true).
        while (!isDone())
        {
            // A stop request alone does not end the loop while entries remain; the loop keeps
            // draining until the total size across all hosts reaches zero.
            if (isStopRequested() && (getQueueSize() == 0))
            {
                setDone(true);
                continue;
            }

            setWorkingOnOne(false);
            // Returns at once when some host with an up channel has entries; otherwise blocks
            // until add() signals, an interrupt arrives, or 30 seconds pass.
            this.queues.waitForSomethingToDo();

            // Iterates over a copy of the host keys, so a new host added by a producer during this
            // pass is picked up on the next outer iteration.
            for (Host host : this.queues.getHosts())
            {
                if (isDone())
                {
                    break;
                }

                CommunicationsDevice commsDevice = getSource().getDeviceManager()
                                                              .getDevice(CommunicationsDevice.class,
                                                                         host);
                if (commsDevice == null)
                {
                    errorf("Event Handler Thread found that we do not have a COMMUNICATIONS device for host %s.  This is bad.",
                          host);
                    continue;
                }

                // Publishes the channel state for this host; the inner drain loop also stops as
                // soon as the channel goes down, leaving the rest of that host's entries queued.
                getChannelUp().set(commsDevice.isChannelUp());
                while ((!this.queues.isEmpty(host)) && (!isDone()) && commsDevice.isChannelUp())
                {
                    // Returns null when the poll times out after 100 ms or the thread is
                    // interrupted; the interrupt case also sets done, which the following check
                    // catches before anything is sent.
                    FastEntry entry = fetchNextEntry(host);
                    if (isDone())
                    {
                        break;
                    }
                    if (entry != null)
                    {
                        setWorkingOnOne(true);
                        channelIsUp(commsDevice, entry);
                    }
                }
            }
        }

        // Reached after a stop without draining, or after an interrupt; the remaining entries are
        // only counted in the warning and then dropped with this object.
        if (!this.queues.isEmpty())
        {
            warnf("The Event Handler queue is not empty.  %d events were not transmitted.",
                  Integer.valueOf(getQueueSize()));
        }

        infof("Max Event Queue Size: %s entries", getMaxQueueSize());
        infof("The Event Handler Thread has stopped.");
        setRunning(false);
    }

    @Override
    public int getQueueSize()
    {
        return this.queues.getSize();
    }

    /**
     * Generate the event.
     *
     * @param sourceDevice         The device initiating the event.
     * @param eventHandlerDevice   The event handler object.
     * @param subscription         The subscription that was fired off (has the event annotation)
     * @param eventCode            The code of the event
     * @param associatedDevices    List of associated devices
     * @param transactionId        Transaction Id
     * @param eventId              Event Id
     * @throws Exception if generating the event fails
     */
    public synchronized void queue(final AbstractDevice sourceDevice,
                                   final EventHandlerDevice eventHandlerDevice,
                                   final EventHandlerDeviceEventSubscriptionInstance subscription,
                                   final String eventCode,
                                   final AbstractDevice[] associatedDevices,
                                   final long transactionId,
                                   final long eventId)
        throws Exception
    {
        // These checks run before anything is built, so a null subscription or a subscription
        // without an event handler device throws here and nothing is queued.
        Validate.notNull(subscription);
        Validate.notNull(subscription.getEventHandlerDevice());

        // Only does work when running inside the Eclipse IDE; see validateTransactionId.
        validateTransactionId(eventCode, transactionId);

        // Stamped with the current time, unlike requeue(), which reuses the event time stored in
        // the log entry.
        final Collection<EventHandlerEventReportFastCommand> eventReports =
            this.eventProcessor.generateEvent(eventHandlerDevice,
                                              subscription,
                                              sourceDevice,
                                              associatedDevices,
                                              transactionId,
                                              eventId,
                                              DateUtil.newInstance());

        // The loop below therefore runs zero or one time; zero means the processor produced no
        // report and nothing is queued or counted.
        ValidateUtils.isTrue(eventReports.size() <= 1);

        for (final EventHandlerEventReportFastCommand eventReport : eventReports)
        {
            final FastEntry entry = new FastEntry(sourceDevice, subscription, eventCode, eventReport, false);

            // Overflow is judged per host queue: with minLogEntries of 5, a host queue holding 5
            // entries still accepts the new one (growing to 6), while a queue holding 6 takes the
            // overflow branch. A forced overflow on the device skips the accepting branch whatever
            // the size.
            if ((!eventHandlerDevice.isForceOverflow()) &&
                (this.queues.getQueueSize(subscription) <= eventHandlerDevice.getProfile().getMinLogEntries()))
            {
                // Accepting an entry while the device is EGM-disabled re-enables it, both after a
                // DISABLE overflow and for any other queue behavior, where EGM disabling is not
                // expected.
                if (!eventHandlerDevice.isEgmEnabled())
                {
                    if (QueueBehavior.DISABLE.equals(eventHandlerDevice.getProfile().getQueueBehavior()))
                    {
                        warnf("Enabling the Event Handler Device, the event queue is no longer full.");
                    }
                    else
                    {
                        warnf("Enabling the Event Handler Device since the device should never be EGM disabled for %s queue behavior.",
                             eventHandlerDevice.getProfile().getQueueBehavior());
                    }

                    this.executor.submit(() ->
                    {
                        getSource().setDeviceEnabledByEgm(eventHandlerDevice, true);
                        return Boolean.TRUE;
                    });
                }

                // Every accepted entry clears the overflow flag through the executor, even when
                // the flag was already clear.
                this.executor.submit(() ->
                {
                    getSource().setQueueOverflow(eventHandlerDevice, false);
                    return Boolean.TRUE;
                });

                queue(entry);
            }
            else
            {
                // On overflow an EGM-enabled device follows its queue behavior and a disabled one
                // follows its disable behavior; a behavior value that matches no case leaves the
                // entry neither queued nor counted.
                if (eventHandlerDevice.isEgmEnabled())
                {
                    switch (eventHandlerDevice.getProfile().getQueueBehavior())
                    {
                        case OVERWRITE:
                            // Drops the oldest entry of this host's queue and adds the new one, so
                            // the queue length stays the same.
                            handleOverwriteEntry(subscription, entry);
                            break;

                        case DISCARD:
                            handleDiscardEntry(entry);
                            break;

                        case DISABLE:
                            // Disables the device on the calling thread (not through the executor)
                            // and then applies the disable behavior to this entry.
                            handleDisable(eventHandlerDevice, subscription, entry);
                            break;
                    }
                }
                else
                {
                    switch (eventHandlerDevice.getProfile().getDisableBehavior())
                    {
                        case OVERWRITE:
                            handleOverwriteEntry(subscription, entry);
                            break;

                        case DISCARD:
                            handleDiscardEntry(entry);
                            break;
                    }
                }

                // Every entry that overflowed marks the queue as overflowed, whichever behavior
                // handled it.
                this.executor.submit(() ->
                {
                    getSource().setQueueOverflow(eventHandlerDevice, true);
                    return Boolean.TRUE;
                });
            }
        }
    }

    /**
     * Requeue an event
     *
     * @param eventHandlerDevice The event handler device.
     * @param logEntry The entry from the device log that's to be requeued
     */
    public synchronized void requeue(final EventHandlerDevice eventHandlerDevice,
                                     final EventHandlerDeviceLogEntry logEntry)
    {
        // Rebuilds a fast report from a stored log entry and queues it as a resend, skipping the
        // overflow and queue-behavior rules that queue() applies.
        Validate.notNull(eventHandlerDevice);
        Validate.notNull(logEntry);

        final EventHandlerDeviceEventSubscriptionInstance subscription = logEntry.getEventSubscription();
        final AbstractDevice sourceDevice = getSource().getDeviceManager().getDevice(logEntry.getDevice());
        final DeviceEventDefinition deviceEvent = eventHandlerDevice.getRegisteredDeviceEvent(logEntry.getEventCode());

        // compose the set of associated devices for this log entry
        final Set<AbstractDevice> associatedDevices = CollectionUtil.newSet("associatedDevices", AbstractDevice.class);

        if (logEntry.getAffectedDevices() != null)
        {
            for (EventHandlerDeviceLogEntry.DeviceSelect select : logEntry.getAffectedDevices())
            {
                AbstractDevice targetDevice = getSource().getDeviceManager().getDevice(select.getDevice());
                if (targetDevice != null)
                {
                    associatedDevices.add(targetDevice);
                }
            }
        }

        if (logEntry.getAffectedMeters() != null)
        {
            for (EventHandlerDeviceLogEntry.DeviceSelect select : logEntry.getAffectedMeters())
            {
                // Meter selections are skipped when the selection or its device identifier is
                // null; devices the manager cannot resolve are skipped in all three loops.
                if ((select != null) && (select.getDevice() != null))
                {
                    AbstractDevice targetDevice = getSource().getDeviceManager().getDevice(select.getDevice());
                    if (targetDevice != null)
                    {
                        associatedDevices.add(targetDevice);
                    }
                }
            }
        }

        if (logEntry.getAffectedTransactions() != null)
        {
            for (EventHandlerDeviceLogEntry.TransactionSelect select : logEntry.getAffectedTransactions())
            {
                AbstractDevice targetDevice = getSource().getDeviceManager().getDevice(select.getDevice());
                if (targetDevice != null)
                {
                    associatedDevices.add(targetDevice);
                }
            }
        }

        // the source device is not counted among the associated devices
        associatedDevices.remove(sourceDevice);

        // A mismatch is only logged, listing required and actual devices, and the method returns
        // without queueing anything.
        if (deviceEvent.getAssociatedDevices().size() !=  associatedDevices.size())
        {
            errorf("The event %s is not going to work. Here are the details.", logEntry.getEventCode());
            errorf("Required associated devices.", logEntry.getEventCode());
            for (DeviceEventDefinition.AssociatedDevice device : deviceEvent.getAssociatedDevices())
            {
                errorf("Required device : %s", device);
            }

            errorf("Actual associated devices from log.");
            for (AbstractDevice device : associatedDevices)
            {
                errorf("Log entry device: %s", device);
            }
            return;
        }

        final Collection<EventHandlerEventReportFastCommand> eventReports =
            this.eventProcessor.generateEvent(eventHandlerDevice,
                                              subscription,
                                              sourceDevice,
                                              associatedDevices.toArray(new AbstractDevice[0]),
                                              logEntry.getTransactionId(),
                                              logEntry.getEventId(),
                                              logEntry.getEventDateTime());

        ValidateUtils.isTrue(eventReports.size() <= 1);

        for (final EventHandlerEventReportFastCommand eventReport : eventReports)
        {
            // Marked as a resend so updateEventHandlerDeviceLog() does not write a second log
            // entry for a report that already came from the log.
            final FastEntry entry = new FastEntry(sourceDevice, subscription, logEntry.getEventCode(),
                                                  eventReport, true);

            queue(entry);
        }
    }

    /**
     * Kill the thread gracefully.
     *
     * @param drain boolean signature indicating whether this method should return immediately or should it wait for the
     *        queue to drain.
     */
    public void stop(final boolean drain)
    {
        // Null when execute() has not started or stop() already ran; in that case only the MXBean
        // is unpublished.
        if (this.thread != null)
        {
            if (!drain)
            {
                infof("Asking the Fast Event Handler thread to stop immediately.");
            }
            else
            {
                infof("Asking the Fast Event Handler Thread to stop but we'll wait for it to drain the outstanding event queue [size=%d]",
                     getQueueSize());
                // Drains before the stop flag is set, so the loop is still running and sending
                // while this waits; it returns after about ten seconds even if entries remain.
                waitForThreadToDrain();
            }
            setStopRequested(true);
            // Interrupting wakes the loop from its signal wait or from a poll; both catch blocks
            // call setDone(true), so entries still queued at that moment are not sent.
            this.thread.interrupt();
            // Waits at most 30 seconds; thread is cleared afterwards even if the loop has not yet
            // ended.
            ThreadUtil.join(this.thread, 30L, TimeUnit.SECONDS);
            this.thread = null;
        }
        try
        {
            JMXUtil.unpublish(this.mxbean.getObjectName());
        }
        catch (JMXUtilException e)
        {
            SystemUtil.printStackTrace(e);
        }
    }

    /**
     * Blocks while the thread is working on a entry and until the queue size has gone to zero, for at most about ten
     * seconds.
     */
    public void waitForThreadToDrain()
    {
        // 100 rounds of 100 ms give the upper bound of roughly ten seconds; the post-decrement
        // means exactly 100 sleeps at most before giving up.
        int count = 100;
        while (((isWorkingOnOne()) || (getQueueSize() != 0)) && (count-- > 0))
        {
            UberDuration.C_100_MILLISECONDS.sleep();
        }
    }

    // ------------------------------------------------------------------------
    // Overridden Methods
    // ------------------------------------------------------------------------

    @Override
    protected DestinationManager getDestinationManager()
    {
        return getSource().getDestinationManager();
    }

    /**
     * Handle disable event entry.
     *
     * @param device       The associated device
     * @param subscription The subscription
     * @param entry        The entry
     */
    protected void handleDisable(final EventHandlerDevice device,
                                 final EventHandlerDeviceEventSubscriptionInstance subscription,
                                 final FastEntry entry)
    {
        // Called from queue() while it holds this object's monitor, so the enable change takes
        // effect before the entry is discarded or overwritten.
        warnf("Disabling the Event Handler Device entry: Event Code=%s, Event Text: %s",
             entry.getEventCode(), entry.getEventText());

        getSource().setDeviceEnabledByEgm(device, false);

        switch (device.getProfile().getDisableBehavior())
        {
            case OVERWRITE:
                handleOverwriteEntry(subscription, entry);
                break;

            case DISCARD:
                handleDiscardEntry(entry);
                break;
        }
    }

    /**
     * Handle discard event entry.
     *
     * @param entry The entry
     */
    protected void handleDiscardEntry(final FastEntry entry)
    {
        warnf("Discarding entry: Event Code=%s, Event Text: %s", entry.getEventCode(), entry.getEventText());

        // The discarded entry is not queued, so the only trace of it is this counter and the
        // warning.
        getDiscardedEventsAsAtomicLong().incrementAndGet();
    }

    /**
     * Handle overwrite event entry.
     *
     * @param subscription The subscription
     * @param entry        The entry
     */
    protected void handleOverwriteEntry(final EventHandlerDeviceEventSubscriptionInstance subscription,
                                        final FastEntry entry)
    {
        // With no queue for the host or an empty queue, oldestEntry is null and nothing is
        // overwritten; the new entry is still queued.
        FastEntry oldestEntry = this.queues.remove(subscription);

        if (oldestEntry != null)
        {
            warnf("Overwriting oldest entry: Event Code=%s, Event Text: %s", oldestEntry.getEventCode(),
                 oldestEntry.getEventText());

            getOverwrittenEventsAsAtomicLong().incrementAndGet();
        }

        queue(entry);
    }

    /**
     * Shared by accepted, overwriting and requeued entries; queue size statistics are updated here
     * and nowhere else.
     */
    protected void queue(final FastEntry entry)
    {
        this.queues.add(entry);

        // Keeps a running high-water mark of the largest single host queue, not of the total size
        // across hosts; with hosts holding 3 and 7 entries it records 7.
        setMaxQueueSize(Math.max(getMaxQueueSize(), this.queues.getMaxQueueSize()));

        getEventsQueuedAsAtomicLong().incrementAndGet();
    }

    // ------------------------------------------------------------------------
    // Private Methods
    // ------------------------------------------------------------------------

    private void addLogEntry(final EventHandlerDevice eventHandlerDevice,
                             final EventHandlerEventReportFastCommand report,
                             final EventHandlerDeviceEventSubscriptionInstance eventSubscription)
    {
        // The adapter captures the report and subscription now, with the current time as its
        // last-processed time.
        eventHandlerDevice.update(new EventHandlerDeviceLogEntryImpl(report, eventSubscription));
    }

    /**
     * Called only from the execute() loop, after the channel for the entry's host was seen as up.
     */
    private void channelIsUp(final CommunicationsDevice commsDevice,
                             final FastEntry entry)
    {
        // Each entry sent clears the outage flag, so an outage is reported again after a later
        // failure.
        setReportedOutage(false);

        final EventHandlerDevice eventHandlerDevice = entry.getSubscription().getEventHandlerDevice();
        if (eventHandlerDevice == null)
        {
            errorf("Very strange.  We found no Event Handler device for entry %s", entry);
            return;
        }

        if (eventHandlerDevice.isChatty())
        {
            getSource().infof("Need to post an event %s to Host %s", entry.getEventCode(),
                             commsDevice.getHostId());
        }

        // If so requested, combine multiple reports together to form a single message sent to the host
        if (eventHandlerDevice.isEventReportCombine())
        {
            sendReportsCombined(entry, eventHandlerDevice);
        }
        else
        {
            sendReportSingle(entry, eventHandlerDevice);
        }
    }

    private FastEntry fetchNextEntry(final Host host)
    {
        try
        {
            // Cleared before the blocking poll so waitForThreadToDrain() does not treat the wait
            // itself as work in progress.
            setWorkingOnOne(false);

            // Holds the Queues lock for up to 100 ms while polling, so producers adding to any
            // host wait during that time.
            final FastEntry entry = this.queues.take(host);
            if (isDebugEnabled())
            {
                debugf("Retrieved an entry, queue size is %d", this.queues.getSize());
            }
            if (entry == null)
            {
                infof("The Event Handler Queue is empty");
            }
            return entry;
        }
        catch (InterruptedException e)
        {
            infof("The Event Handler Thread has been interrupted.  Time to quit.");
            setDone(true);
        }
        return null;
    }

    private void sendReportsCombined(final FastEntry entry,
                                     final EventHandlerDevice eventHandlerDevice)
    {
        final List<FastEntry> entries = new ArrayList<>();
        entries.add(entry);
        // Takes up to combine count minus one further entries while this host's queue is
        // non-empty; with a combine count of 4 and 2 entries waiting, 3 entries go out together. A
        // count of 1 or less sends only the first entry.
        for (int i = 1; (i < eventHandlerDevice.getEventReportCombineCount()) && (this.queues.getSize(eventHandlerDevice) != 0); i++)
        {
            try
            {
                entries.add(this.queues.take(eventHandlerDevice));
            }
            catch (InterruptedException e)
            {
                infof("The Event Handler Thread has been interrupted.  Time to quit.");
                setDone(true);
                return;
            }
        }

        // The destination comes from the first entry's event handler device and is used for every
        // combined command.
        G2sCommandDestinationImpl destination = getDestinationManager().getDestination(eventHandlerDevice.getHost());

        final List<FastG2sCommand> commands = new ArrayList<>();

        // If event-persist, add an entry immediately to the log
        for (FastEntry ent : entries)
        {
            for (EventHandlerEventReportFastCommand eventReport : ent.getEventReports())
            {
                EventHandlerEventReportFast command = new EventHandlerEventReportFast(
                    getSource().getSchemaVersion(),
                    new G2sCommandSourceImpl(destination, eventReport),
                    destination,
                    eventHandlerDevice,
                    eventReport);

                // Request commands carry the device's time-to-live; notifications get 0.
                command.setTimeToLive(command.isRequest() ? eventHandlerDevice.getTimeToLive() : 0);

                // Persisted reports are logged before the enabled check below, so they reach the
                // device log even when the combined message is then thrown away.
                if (ent.getSubscription().isEventPersist() || ent.getSubscription().isForcePersist())
                {
                    updateEventHandlerDeviceLog(eventHandlerDevice, ent);
                }

                commands.add(command);
            }
        }

        if (eventHandlerDevice.isChatty())
        {
            infof("Combined %d event reports into a single G2S message", commands.size());
        }

        // The combined path checks whether the device is enabled, while sendReportSingle() checks
        // whether it is host-enabled; when this fails, every entry taken above is dropped, not
        // just the first.
        if (!eventHandlerDevice.isEnabled())
        {
            warnf("We got an event to transmit but the eventHandler device %s is disabled. throwing away %s",
                 eventHandlerDevice, entry);
            return;
        }

        FastG2sCommandCollection command = new FastG2sCommandCollection(getSource().getSchemaVersion(), commands);
        command.setHostId(destination.getHostId());
        command.setEgmId(destination.getEgmId());

        // Average transmit time is total time divided by the transmit count: three sends of 10, 20
        // and 30 ms give a total of 60 and an average of 20.
        final long counter = getTransmitCounter().incrementAndGet();
        final long startTransmit = DateTimeUtils.currentTimeMillis();
        getSource().transmitCommand(eventHandlerDevice.getHost(), command);
        final long duration = DateTimeUtils.currentTimeMillis() - startTransmit;
        final long totalTransmit = getTotalTransmitTime().addAndGet(duration);
        if (duration > getMaxTransmitTimeAsAtomicLong().get())
        {
            getMaxTransmitTimeAsAtomicLong().set(duration);
        }
        getAvgTransmitTimeAsAtomicLong().set(totalTransmit / counter);

        // Each successful hand-off to the transport counts as EGM activity for this host's
        // keep-alive tracking.
        KeepAliveManagerFactoryImpl.newInstance().getKeepAliveManager()
                                   .updateEgmRequest(eventHandlerDevice.getHost());
    }

    /**
     * Sends each report of one entry as its own command; the constructor of FastEntry stores
     * exactly one report, so this normally sends one command.
     */
    private void sendReportSingle(final FastEntry entry,
                                  final EventHandlerDevice eventHandlerDevice)
    {
        G2sCommandDestinationImpl destination = getDestinationManager().getDestination(eventHandlerDevice.getHost());

        for (EventHandlerEventReportFastCommand eventReport : entry.getEventReports())
        {
            EventHandlerEventReportFast command = new EventHandlerEventReportFast(
                getSource().getSchemaVersion(),
                new G2sCommandSourceImpl(destination, eventReport),
                destination,
                eventHandlerDevice,
                eventReport);
            command.setTimeToLive(command.isRequest() ? eventHandlerDevice.getTimeToLive() : 0);

            // If event-persist, add an entry immediately to the log
            if (entry.getSubscription().isEventPersist() || entry.getSubscription().isForcePersist())
            {
                updateEventHandlerDeviceLog(eventHandlerDevice, entry);
            }

            // A host-disabled device skips transmission, statistics and the keep-alive update for
            // this report.
            if (!eventHandlerDevice.isHostEnabled())
            {
                warnf("We got an event to transmit but the eventHandler device %s is host disabled.  Throwing away %s",
                     eventHandlerDevice, entry);
                continue;
            }

            final long counter = getTransmitCounter().incrementAndGet();
            final long startTransmit = DateTimeUtils.currentTimeMillis();
            getSource().transmitCommand(eventHandlerDevice.getHost(), command);
            final long duration = DateTimeUtils.currentTimeMillis() - startTransmit;
            final long totalTransmit = getTotalTransmitTime().addAndGet(duration);
            if (duration > getMaxTransmitTimeAsAtomicLong().get())
            {
                getMaxTransmitTimeAsAtomicLong().set(duration);
            }
            getAvgTransmitTimeAsAtomicLong().set(totalTransmit / counter);

            KeepAliveManagerFactoryImpl.newInstance().getKeepAliveManager()
                                       .updateEgmRequest(eventHandlerDevice.getHost());
        }
    }

    private void updateEventHandlerDeviceLog(final EventHandlerDevice eventHandlerDevice,
                                             final FastEntry entry)
    {
        for (EventHandlerEventReportFastCommand report : entry.getEventReports())
        {
            // Only persisted reports from first-time entries are written; resends came from the
            // log and are skipped.
            if (!report.isPersisted() || entry.isResend())
            {
                continue;
            }
            addLogEntry(eventHandlerDevice, report, entry.getSubscription());
        }
    }

    private void validateTransactionId(final String eventCode, final long transactionId)
    {
        // Outside the Eclipse IDE this check does nothing, so production behavior never depends on
        // it.
        if (EclipseUtil.isInsideOfEclipse())
        {
            final G2sEvent event = getSource()
                .getSchemaVersion().getEventSet().getEvent(eventCode);

            if (event == null)
            {
                errorf("Event code %s is not in the %s g2s-event-set.xml file. Please tell Dana.",
                        eventCode, getSource().getSchemaVersion().getSchemaName());
                return;
            }

            // Flags log-capable events that pass the LAST_LOG_ENTRY_TRANSACTIONID placeholder
            // constant from EventProcessorFast instead of a real transaction id.
            if (event.supportsLogEntry() && (transactionId == EventProcessorFast.LAST_LOG_ENTRY_TRANSACTIONID))
            {
                errorf("Event code %s is using the LAST_LOG_ENTRY_TRANSACTIONID which is usually wrong. Please tell Dana.",
                      eventCode);
            }
        }
    }

    // ------------------------------------------------------------------------
    // Other Classes
    // ------------------------------------------------------------------------

    class FastEntry
        extends BaseEntry
    {
        /**
         * The constructor always fills this list with one report; it is returned as is, without
         * copying.
         */
        private final Collection<EventHandlerEventReportFastCommand> eventReports;
        /**
         * True only for entries built by requeue() from an existing log entry.
         */
        private final boolean                                        resend;

        FastEntry(AbstractDevice sourceDevice,
                  EventHandlerDeviceEventSubscriptionInstance subscription,
                  final String eventCode,
                  final EventHandlerEventReportFastCommand eventReport,
                  boolean resend)
        {
            super(sourceDevice, subscription, eventCode);
            this.eventReports = new ArrayList<>();
            this.eventReports.add(eventReport);
            this.resend = resend;
        }

        public Collection<EventHandlerEventReportFastCommand> getEventReports()
        {
            return this.eventReports;
        }

        @Override
        public String toString()
        {
            return "FastEntry( eventCode=" + getEventCode() + ", sourceDevice=" + getSourceDevice().toDisplayable()
                + ", subscription=" + getSubscription().toDisplayable() + ", resend=" + this.resend + " )";
        }

        boolean isResend()
        {
            return this.resend;
        }
    }

    /**
     * Supplies host id, session id and session type for a command, reading the host from the
     * destination each time it is asked.
     */
    static class G2sCommandSourceImpl
        implements G2sCommandSource
    {
        private final G2sCommandDestinationImpl destination;
        private final EventHandlerEventReportFastCommand eventReport;

        G2sCommandSourceImpl(G2sCommandDestinationImpl destination, EventHandlerEventReportFastCommand eventReport)
        {
            this.destination = destination;
            this.eventReport = eventReport;
        }

        public HostId getHostId()
        {
            return this.destination.getHost().getHostId();
        }

        @Override
        public long getSessionId()
        {
            return this.destination.getHost().getSessionId();
        }

        public G2sSessionType getSessionType()
        {
            // Persisted reports go out as requests, which also receive a nonzero time-to-live in
            // the send methods; others go out as notifications.
            if (this.eventReport.isPersisted())
            {
                return G2sSessionType.REQUEST;
            }
            return G2sSessionType.NOTIFICATION;
        }
    }

    /**
     * Presents a sent fast report as a device log entry; requeue() later reads these same getters
     * to rebuild the report.
     */
    private static class EventHandlerDeviceLogEntryImpl
        implements EventHandlerDeviceLogEntry
    {
        private final EventHandlerDeviceEventSubscriptionInstance eventSubscription;
        private final Calendar lastProcessedDateTime;
        private final EventHandlerEventReportFastCommand report;

        EventHandlerDeviceLogEntryImpl(final EventHandlerEventReportFastCommand report,
                                       final EventHandlerDeviceEventSubscriptionInstance eventSubscription)
        {
            this.report = report;
            this.eventSubscription = eventSubscription;
            // Fixed when the entry is created, which is when the report is persisted before
            // transmission.
            this.lastProcessedDateTime = DateUtil.newInstance();
        }

        @Override
        public Collection<DeviceSelect> getAffectedDevices()
        {
            return this.report.getAffectedStatusDevices();
        }

        @Override
        public Collection<DeviceSelect> getAffectedMeters()
        {
            return this.report.getAffectedMeterDevices();
        }

        @Override
        public Collection<TransactionSelect> getAffectedTransactions()
        {
            return this.report.getAffectedTransactionList();
        }

        @Override
        public G2sDeviceIdentifier getDevice()
        {
            return this.report.getDevice();
        }

        @Override
        public String getEventCode()
        {
            return this.report.getEventCode();
        }

        @Override
        public Calendar getEventDateTime()
        {
            return this.report.getEventDateTime();
        }

        @Override
        public long getEventId()
        {
            return this.report.getEventId();
        }

        @Override
        public EventHandlerDeviceEventSubscriptionInstance getEventSubscription()
        {
            return this.eventSubscription;
        }

        public String getEventText()
        {
            return this.report.getEventText();
        }

        @Override
        public Calendar getLastProcessedDateTime()
        {
            return this.lastProcessedDateTime;
        }

        public long getSequenceNumber()
        {
            // The sequence number is the report's event id, so two log entries for one event share
            // it.
            return this.report.getEventId();
        }

        @Override
        public long getTransactionId()
        {
            return this.report.getTransactionId();
        }

        @Override
        public boolean isEventAck()
        {
            // Always false: an entry built here does not record a host acknowledgement.
            return false;
        }

        @Override
        public String toString()
        {
            return "LocalLogEntry( report=" + this.report + " )";
        }
    }

    /**
     * Holds one deque per host behind a single lock, plus a separate monitor used only to wake the
     * waiting loop, so signalling never needs the lock.
     */
    private class Queues
    {
        private final Object                             lock;
        private final Object                             signal;
        private final Map<Host, LinkedBlockingDeque<FastEntry>> theQueues;

        Queues(final EventProcessorSource source)
        {
            this.lock = new Object();
            this.signal = new Object();
            // Starts with one queue per communications device; hosts that appear later get a queue
            // lazily in add().
            this.theQueues = CollectionUtil.newMap("queues", Host.class);
            Collection<CommunicationsDevice> commsDevs = source.getDeviceManager()
                                                               .getAllDevices(CommunicationsDevice.class);
            for (CommunicationsDevice commsDev : commsDevs)
            {
                infof("Created an output event queue to %s", commsDev.getHost());
                this.theQueues.put(commsDev.getHost(), new LinkedBlockingDeque<>());
            }
        }

        @Override
        public String toString()
        {
            UberStringBuilder buffer = new UberStringBuilder();
            for (Map.Entry<Host, LinkedBlockingDeque<FastEntry>> entry : this.theQueues.entrySet())
            {
                if (!buffer.isEmpty())
                {
                    buffer.append(", ");
                }
                // Produces text such as "Queues( queues=A=2, B=0 )", one hostId=size pair per
                // host, in map order.
                buffer.append(entry.getKey().getHostId().toDisplayable() + "=" + entry.getValue().size());
            }
            return "Queues( queues=" + buffer.toString() + " )";
        }

        void add(final FastEntry entry)
        {
            synchronized (this.lock)
            {
                // The target queue is chosen by the host of the subscription's event handler
                // device, not by the source device.
                LinkedBlockingDeque<FastEntry> q = this.theQueues.get(entry.getSubscription()
                                                                     .getEventHandlerDevice().getHost());
                if (q == null)
                {
                    q = new LinkedBlockingDeque<>();
                    this.theQueues.put(entry.getSubscription().getEventHandlerDevice().getHost(), q);
                }
                q.add(entry);
            }
            // Notifies outside the lock, so a thread blocked in waitForSomethingToDo() wakes
            // without competing for the lock that add() just released.
            synchronized (this.signal)
            {
                this.signal.notifyAll();
            }
        }

        Collection<Host> getHosts()
        {
            synchronized (this.lock)
            {
                // This returns a copy of the key set, so add() putting a new host while the
                // caller iterates does not disturb the iteration.
                return new ArrayList<>(this.theQueues.keySet());
            }
        }

        int getMaxQueueSize()
        {
            // Returns the size of the largest single host queue; getSize() returns the sum over
            // all hosts.
            synchronized (this.lock)
            {
                int retval = 0;
                for (LinkedBlockingDeque<FastEntry> q : this.theQueues.values())
                {
                    retval = Math.max(retval, q.size());
                }
                return retval;
            }
        }

        int getQueueSize(final EventHandlerDeviceEventSubscriptionInstance subscription)
        {
            synchronized (this.lock)
            {
                // Per host, not per subscription: all subscriptions whose event handler device
                // shares a host share one count, and an unknown host counts as 0.
                LinkedBlockingDeque<FastEntry> q = this.theQueues.get(subscription.getEventHandlerDevice().getHost());
                if (q == null)
                {
                    return 0;
                }
                return q.size();
            }
        }

        int getSize()
        {
            synchronized (this.lock)
            {
                int retval = 0;
                for (LinkedBlockingDeque<FastEntry> q : this.theQueues.values())
                {
                    retval += q.size();
                }
                return retval;
            }
        }

        int getSize(final EventHandlerDevice eventHandlerDevice)
        {
            synchronized (this.lock)
            {
                LinkedBlockingDeque<FastEntry> q = this.theQueues.get(eventHandlerDevice.getHost());
                if (q != null)
                {
                    return q.size();
                }
                return 0;
            }
        }

        boolean isEmpty()
        {
            synchronized (this.lock)
            {
                for (LinkedBlockingDeque<FastEntry> q : this.theQueues.values())
                {
                    if (!q.isEmpty())
                    {
                        return false;
                    }
                }
                return true;
            }
        }

        boolean isEmpty(final Host host)
        {
            synchronized (this.lock)
            {
                LinkedBlockingDeque<FastEntry> q = this.theQueues.get(host);
                return q.isEmpty();
            }
        }

        FastEntry remove(final EventHandlerDeviceEventSubscriptionInstance subscription)
        {
            synchronized (this.lock)
            {
                LinkedBlockingDeque<FastEntry> q = this.theQueues.get(subscription.getEventHandlerDevice().getHost());
                if (q != null)
                {
                    // poll() takes from the head, which is the oldest entry; it returns null on
                    // an empty queue.
                    return q.poll();
                }
                return null;
            }
        }

        FastEntry take(final EventHandlerDevice eventHandlerDevice)
            throws InterruptedException
        {
            return take(eventHandlerDevice.getHost());
        }

        /**
         * Returns null for a host without a queue, or when nothing arrives within 100 ms; an
         * interrupt during the poll propagates to the caller.
         */
        FastEntry take(final Host host)
            throws InterruptedException
        {
            synchronized (this.lock)
            {
                LinkedBlockingDeque<FastEntry> q = this.theQueues.get(host);
                if (q != null)
                {
                    return q.poll(100, TimeUnit.MILLISECONDS);
                }
            }
            return null;
        }

        void waitForSomethingToDo()
        {
            // Return at once if a host with an up channel has queued entries, otherwise wait for a signal
            for (Host host : getHosts())
            {
                CommunicationsDevice commsDevice = getSource().getDeviceManager()
                                                              .getDevice(CommunicationsDevice.class,
                                                                         host);

                if (commsDevice == null)
                {
                    continue;
                }

                if (!commsDevice.isChannelUp())
                {
                    continue;
                }

                if (!isEmpty(host))
                {
                    return;
                }
            }

            // If an add() arrives between the scan above and this wait, the wait may run its full
            // 30 seconds before the loop looks again.
            try
            {
                synchronized (this.signal)
                {
                    // Ends on add()'s notifyAll, an interrupt, or after 30 seconds; the caller's
                    // loop rechecks in all three cases.
                    this.signal.wait(30000L);
                }
            }
            catch (InterruptedException e)
            {
                infof("The Event Handler Thread has been interrupted.  Time to quit.");
                // Sets done so execute() leaves its loop at the next isDone() check.
                setDone(true);
            }
        }
    }
}
