/*
 * Runs the G2S communications state machine for one comms device on a thread of its own. Any
 * thread can post commands, actions or target states into a queue. The execute loop drains that
 * queue one entry per pass, waiting at most a second for each poll. Before each poll it sends the
 * command the current state calls for when its retry time is due: commsOnLine in OPENING,
 * commsDisabled in SYNC, commsClosing in CLOSING. Entries go to CommsManagerActionHandler, which
 * moves the state through setCommsState, and host commands go on to CommsManagerCommandHandler,
 * which picks a handleCommand overload by reflection.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmDataModelState;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.transport.G2sTransport;
import com.caldanix.gsa.common.transport.GsaTransportException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsClosing;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsClosingAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsDisabled;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsDisabledAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLineAck;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsStatus;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsSetCommsState;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.EquipmentType;
import com.caldanix.gsa.g2s.core.enums.TransportState;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.bindings.SimpleMeter;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CabinetDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;
import com.caldanix.gsa.g2s.devices.GamePlayDevice;
import com.caldanix.gsa.g2s.devices.MetersDevice;

import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.ws.WebServiceException;

import uber.core.utils.SocketUtil;
import uber.core.utils.UriUtil;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerProvider;
import uber.prime.threads.ShortRunningThread;
import uber.prime.threads.ThreadManagerUtil;
import uber.prime.types.APICallResult;
import uber.prime.types.ElapsedTimeStats;
import uber.prime.types.UberDuration;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.jmx.JMXUtil;
import uber.prime.utils.jmx.JMXUtilException;

/**
 * ShortRunningThread whose execute loop performs most state changes. updateCommandStateResult runs
 * on the sender threads started by sendStateCommand, and the MXBean getters are called from JMX
 * threads.
 */
public class CommsManagerThread extends ShortRunningThread {
    /**
     * Time from each commsOnLine send to reaching ONLINE; updated in setCommsState and cleared by
     * resetStats.
     */
    ElapsedTimeStats commsOnLineTimeStats;

    /**
     * Maps a failure to the action to post. A ConnectException means the host could not be
     * reached, web-service and GSA transport wrappers are unwrapped through their cause, and
     * anything else, including null, is a network error. For example a WebServiceException whose
     * cause is a ConnectException yields HOST_UNREACHABLE, while one whose cause is a
     * SocketTimeoutException, or that has no cause, yields NETWORK_ERROR. The recursion ends when
     * the cause chain reaches null.
     */
    public static CommsAction interrogateThrowable(final Throwable t) {
        CommsAction result = CommsAction.NETWORK_ERROR;

        if (t == null) {
            return result;
        } else if (t instanceof ConnectException) {
            result = CommsAction.HOST_UNREACHABLE;
        } else if (t instanceof WebServiceException || t instanceof GsaTransportException) {
            result = CommsManagerThread.interrogateThrowable(t.getCause());
        } else if (t instanceof G2sTransport.G2sTransportException) {
            // G2sTransportException carries both a cause and a separate reason; the reason is
            // consulted only when the cause gave nothing more specific than NETWORK_ERROR.
            result = CommsManagerThread.interrogateThrowable(t.getCause());

            if (result == CommsAction.NETWORK_ERROR) {
                result = CommsManagerThread.interrogateThrowable(((G2sTransport.G2sTransportException) t).getReason());
            }
        }

        return result;
    }

    /**
     * Send time of a commsOnLine issued while the device was in its initial state; consumed once,
     * when ONLINE is next reached, to feed initialCommsOnlineTimeStats, then emptied.
     */
    UberOptional<Calendar> initialCommsOnLine = UberOptional.empty();
    ElapsedTimeStats initialCommsOnlineTimeStats;

    /**
     * Dispatches queue entries by action; created once in the constructor and used from the loop
     * through handle.
     */
    private final CommsManagerActionHandler actionHandler;

    private final CommunicationsDevice commsDevice;

    /**
     * Object name under which the MXBean is registered; it holds both the EGM id and the comms
     * device id, and publishBean and shutdown both key on it.
     */
    private final String jmxName;

    /**
     * Timestamps of the last commsClosing, commsDisabled and commsOnLine sent. ZERO_CALENDAR means
     * none has been sent since the matching state was entered, which setCommsState arranges on
     * each change. createCommsClosingCommand reads lastCommsClosing as its timeout marker, and the
     * MXBean shows a zero value as Not set.
     */
    private volatile Calendar lastCommsClosing;
    private volatile Calendar lastCommsDisabled;
    private volatile Calendar lastCommsOnLine;

    private final CommsManagerThreadMXBean mbean;

    /**
     * When the current state's command is next due. ZERO_CALENDAR makes it due on the next loop
     * pass, which is why setCommsState resets it at the end of every call.
     */
    private volatile Calendar nextStateCommand;

    /**
     * Unbounded, so offer in the post methods never rejects an entry for lack of room; filled from
     * any thread and drained only by the execute loop.
     */
    private final LinkedBlockingQueue<QueueEntry> queue;

    /**
     * Whether the comms channel is reopened after it has been closed or lost.
     */
    private volatile boolean restartComms;

    /**
     * Cleared by shutdown and when the loop ends; isRunning also requires the thread to be alive.
     */
    private volatile boolean running;

    private final SmartEgmCommandHandlerSource source;
    /**
     * The thread running execute; null until execute starts. getThreadId and isRunning handle the
     * null, while getName needs the field set.
     */
    private volatile Thread thread;

    /**
     * Every timestamp starts at ZERO_CALENDAR, so the first due check fires at once, and restart
     * starts off. The MXBean is published here, so the device shows in JMX before execute runs.
     */
    public CommsManagerThread(final SmartEgmCommandHandlerSource source, final CommunicationsDevice commsDevice) {
        super(source);

        this.source = source;
        queue = new LinkedBlockingQueue<>();
        running = true;
        this.commsDevice = commsDevice;
        nextStateCommand = DateUtil.ZERO_CALENDAR;
        restartComms = false;
        mbean = new CommsManagerThreadMXBeanImpl(this);
        lastCommsOnLine = DateUtil.ZERO_CALENDAR;
        lastCommsDisabled = DateUtil.ZERO_CALENDAR;
        lastCommsClosing = DateUtil.ZERO_CALENDAR;
        actionHandler = new CommsManagerActionHandler(this);
        commsOnLineTimeStats = new ElapsedTimeStats("CommsOnline Time");
        initialCommsOnlineTimeStats = new ElapsedTimeStats("Initial CommsOnline Time");

        // Both ids go into the key list, so each comms device of each EGM gets its own bean name.
        jmxName = TextUtil.format("com.caldanix:Thing=Command Handler,SubType=Communications,EGM=%s,deviceId=%s",
                source.getEgmId().toMXBeanName(), commsDevice.getDeviceId().toString());

        publishBean();
    }

    public ElapsedTimeStats getCommsOnLineTimeStats() {
        return commsOnLineTimeStats;
    }

    public ElapsedTimeStats getInitialCommsOnLineTimeStats() {
        return initialCommsOnlineTimeStats;
    }

    public String getName() {
        return thread.getName();
    }

    /**
     * True when the device's current state equals any of the given states; with no arguments it
     * returns false.
     */
    public boolean isCommsState(final CommunicationsState... states) {
        for (CommunicationsState state : states) {
            if (commsDevice.getCommsState() == state) {
                return true;
            }
        }

        return false;
    }

    public boolean isRunning() {
        // False until execute has stored the thread, and again once the loop clears running or the
        // thread dies.
        return thread != null ? thread.isAlive() && running : false;
    }

    public void notify(final SmartEgm.SmartEgmListenerExecute execute) {
        source.notify(execute);
    }

    /**
     * Each post method only enqueues. The entry is handled later on the loop thread in arrival
     * order, so the caller gets no result and the state may not have changed yet when the call
     * returns.
     */
    public void post(final AbstractG2SCommand cmd) {
        infof("Offering command : %s", cmd.getCommandName());
        queue.offer(new QueueEntry(cmd));
    }

    public void post(final CommsAction action) {
        infof("Offering action : %s", action);
        queue.offer(new QueueEntry(action));
    }

    /**
     * Queues a direct state change; handleSetCommsState applies it through setCommsState with no
     * transition checks.
     */
    public void post(final CommunicationsState state) {
        infof("Offering comms state : %s", state);
        queue.offer(new QueueEntry(state));
    }

    /**
     * Stops the loop and waits for it. interrupt wakes a poll in progress, so the loop ends
     * through InterruptedException; clearing running makes isRunning stop the loop at its next
     * check as well; join blocks until execute returns. Nothing is sent to the host, hence the
     * warning when the channel is still open.
     */
    public void shutdown() {
        if (!isCommsState(CommunicationsState.CLOSED, CommunicationsState.CLOSING, CommunicationsState.LOST)) {
            warnf("Shutting down the comms manager in the %s state.  The host will not be informed.", getCommsState());
        }

        if (thread != null) {
            thread.interrupt();
            running = false;
            ThreadUtil.join(thread);
        }

        // Guarded by the registration check, so a second shutdown or a bean that was never
        // published does not raise an error.
        if (JMXUtil.isRegistered(jmxName)) {
            try {
                JMXUtil.unpublish(jmxName);
            } catch (final JMXUtilException e) {
                warnf("Error unpublishing MXBean");
            }
        }
    }

    /**
     * Body of the thread: records the thread, republishes the bean if shutdown removed it, repairs
     * an inconsistent stored state, then loops until stopped or interrupted. Each pass first sends
     * any due state command, then waits up to one second for an entry. A due retry is therefore
     * late by at most about a second plus the time taken to handle one entry.
     */
    @Override
    protected void execute() throws Exception {
        running = true;

        thread = Thread.currentThread();
        publishBean();

        infof("Thread Started: %s", getName());

        // Must run before the loop, so that a state left over from an earlier run, such as ONLINE
        // with the host flag off, is reset to CLOSED before any command is sent.
        checkInitialState();

        try {
            while (isRunning() && !thread.isInterrupted()) {
                sendStateCommand();

                QueueEntry entry = queue.poll(1L, TimeUnit.SECONDS);
                if (entry != null) {
                    infof("Received %s", entry.getAction());
                    handle(entry);
                    infof("Processed %s", entry.getAction());
                }
            }
        } catch (InterruptedException e) {
            // Raised by poll when shutdown interrupts the thread; the normal exit path.
            infof("Stopping %s.", getName());
        } catch (RuntimeException e) {
            // An unexpected error from a handler is logged and ends the loop as well.
            errorf(e, "Caught an unexpected error %s", e.getMessage());
        }

        // Marks the manager stopped, however the loop ended.
        running = false;
    }

    void generateEvent(final String event) {
        // Raises the event against the comms device, with no related devices.
        source.generateEvent(commsDevice, event, new AbstractDevice[]{});
    }

    CommunicationsDevice getCommsDevice() {
        return commsDevice;
    }

    CommunicationsState getCommsState() {
        return commsDevice.getCommsState();
    }

    /**
     * Destination for this device's host; used to address commands and to reset the command id
     * sequence.
     */
    G2sCommandDestination getDestination() {
        return source.getDestinationManager().getDestination(getHost());
    }

    DeviceId getDeviceId() {
        return commsDevice.getDeviceId();
    }

    DeviceManager getDeviceManager() {
        return source.getDeviceManager();
    }

    Calendar getLastCommsClosing() {
        return lastCommsClosing;
    }

    Calendar getLastCommsDisabled() {
        return lastCommsDisabled;
    }

    Calendar getLastCommsOnLine() {
        return lastCommsOnLine;
    }

    long getSyncTimer() {
        return commsDevice.getSyncTimer();
    }

    long getThreadId() {
        // -1 until execute has run.
        return thread != null ? thread.getId() : -1L;
    }

    TransportState getTransportState() {
        return commsDevice.getStatus().getTransportState();
    }

    void handle(final QueueEntry queueEntry) {
        actionHandler.handle(queueEntry);
    }

    boolean isCommsEgmEnabled() {
        return commsDevice.isEgmEnabled();
    }

    boolean isCommsHostEnabled() {
        return commsDevice.isHostEnabled();
    }

    boolean isCommsInboundOverflow() {
        return commsDevice.getStatus().isInboundOverflow();
    }

    boolean isCommsOutboundOverflow() {
        return commsDevice.getStatus().isOutboundOverflow();
    }

    boolean isRestartComms() {
        return restartComms;
    }

    /**
     * Clears both timing statistics; also reachable through the MXBean.
     */
    void resetStats() {
        initialCommsOnlineTimeStats.reset();
        commsOnLineTimeStats.reset();
    }

    /**
     * Sends the current state's command once its due time has passed, then schedules the next
     * attempt from the retry frequency. The next due time is set before the command is built, so a
     * failed host ping in OPENING still waits a full period before the next ping. Example: in
     * OPENING at time t the next attempt is set for t plus 30 s; a setCommsState call before then
     * resets it to zero, and the new state's command goes out on the next pass.
     */
    void sendStateCommand() {
        boolean timeToSend = DateUtil.after(nextStateCommand);
        debugf("Time to send state command? %s", timeToSend);

        if (timeToSend) {
            UberDuration retryFrequency = getRetryFrequency();

            // The cast to int holds for the fixed periods: one day is 86,400,000 ms, below the int
            // limit of 2,147,483,647.
            nextStateCommand = DateUtil.add(DateUtil.newInstance(), Calendar.MILLISECOND, (int) retryFrequency.asMilliseconds());

            UberOptional<AbstractG2SCommand> stateCommand = createStateCommand();
            if (stateCommand.isPresent()) {
                // Transmission runs on a separate thread, so a slow or failing host does not block
                // the loop. Its result comes back through updateCommandStateResult on that thread.
                ThreadManagerUtil.newInstance(() -> {
                    APICallResult result = source.transmitCommand(getHost(), stateCommand.get());

                    infof("Result of sending state command : %s.", result);
                    updateCommandStateResult(result);
                }).start();
            }
        }
    }

    /**
     * Set the comms inbound overflow state and generate an event if required.
     *
     * @param state The overflow state.
     */
    void setCommsInboundOverflow(final boolean state) {
        // The old value is read before writing, so the event fires only on a real change. Setting
        // true raises G2S_CME104, setting false raises G2S_CME105, and repeating the current value
        // raises nothing.
        boolean oldState = isCommsInboundOverflow();

        commsDevice.setInboundOverflow(state);

        if (oldState != state) {
            generateEvent(state ? "G2S_CME104" : "G2S_CME105");
        }
    }

    /**
     * Set the comms outbound overflow state and generate an event if required.
     *
     * @param state The overflow state.
     */
    void setCommsOutboundOverflow(final boolean state) {
        // Same change-only rule as the inbound flag, with G2S_CME102 on set and G2S_CME103 on
        // clear. Entering ONLINE or OVERFLOW in setCommsState drives this flag.
        boolean oldState = isCommsOutboundOverflow();

        commsDevice.setOutboundOverflow(state);

        if (oldState != state) {
            generateEvent(state ? "G2S_CME102" : "G2S_CME103");
        }
    }

    /**
     * Moves the comms device to the given state and generates the matching events.
     *
     * @param state The new comms state.
     */
    void setCommsState(final CommunicationsState state) {
        // Works in three steps. The first switch adjusts the device flags for the target state
        // even when the state is unchanged, so applying CLOSED to a CLOSED device still forces
        // every flag off. Then the state is stored. Then the second switch runs only on a real
        // change and handles restart, timestamps and the data model. The final reset of
        // nextStateCommand sends the new state's command on the next loop pass.
        CommunicationsState original = getCommsState();

        if (state != original) {
            infof("Setting the comms state for %s to %s.", commsDevice, state);
        }

        switch (state) {
            default:
                break;
            case CLOSED:
            case LOST:
                // Done while closing or losing the channel, so the next commsOnLine starts the
                // command id sequence again.
                if (commsDevice.isCommandIdReset()) {
                    warnf("edm:command-id-reset attribute of communication device is set to true. " +
                            "Resetting Command ID sequence to 1 just before the commsOnLine is sent.");
                    getDestination().resetCommandId();
                }
                // Closing clears both enabled flags and both overflow flags and marks the
                // transport down; each of these raises its own event only if it changes.
                setCommsEgmEnabled(false);
                setCommsHostEnabled(false);
                setCommsInboundOverflow(false);
                setCommsOutboundOverflow(false);
                setTransportState(TransportState.TRANSPORT_DOWN);
                break;
            case OPENING:
                // Recomputes the subscription-lost flag from the host's event handler and meters
                // devices before enabling the EGM side.
                updateSubscriptionLost();
                setCommsEgmEnabled(true);
                break;
            case SYNC:
                setCommsHostEnabled(false);
                break;
            case ONLINE:
                // Measures from the last commsOnLine send to now; for example a commsOnLine at t
                // and ONLINE at t plus 4 s records 4 s. The initial measurement is taken once and
                // then cleared, so later reconnects are not counted as initial.
                Calendar now = DateUtil.newInstance();
                commsOnLineTimeStats.update(lastCommsOnLine, now);
                if (initialCommsOnLine.isPresent()) {
                    initialCommsOnlineTimeStats.update(initialCommsOnLine.get(), now);
                    initialCommsOnLine = UberOptional.empty();
                }
                setCommsOutboundOverflow(false);
                setCommsHostEnabled(true);
                break;
            case OVERFLOW:
                setCommsOutboundOverflow(true);
                break;
            case CLOSING:
                setCommsHostEnabled(false);
                break;
        }

        // Stored between the two switches. OPEN_COMMS queued below is handled only later on the
        // loop, where it finds this new CLOSED or LOST state and can reopen.
        commsDevice.setCommsState(state);

        if (state != original) {
            switch (state) {
                default:
                    break;
                case LOST:
                case CLOSED:
                    // Without restart, threads waiting on this object's monitor are woken. With
                    // restart, the calling thread sleeps three seconds and then queues OPEN_COMMS,
                    // which moves CLOSED back to OPENING.
                    if (!restartComms) {
                        infof("The EGM is no longer running.  Will not restart the comms channel.");
                        synchronized (this) {
                            this.notify();
                        }
                    } else {
                        infof("The EGM is running so we need to restart the communications channel.");
                        ThreadUtil.sleep(UberDuration.C_3_SECONDS);
                        post(CommsAction.OPEN_COMMS);
                    }

                    break;
                case OPENING:
                    // Cleared so that the commsOnLine sent in this OPENING stamps a fresh time.
                    lastCommsOnLine = DateUtil.ZERO_CALENDAR;
                    break;
                case SYNC:
                    lastCommsDisabled = DateUtil.ZERO_CALENDAR;
                    // Only the step from OPENING to SYNC, taken when commsOnLineAck arrives,
                    // raises G2S_CME100 and marks the data model ONLINE; moving from ONLINE or
                    // OVERFLOW to SYNC does neither.
                    if (original == CommunicationsState.OPENING) {
                        generateEvent("G2S_CME100");
                        source.setEgmDataModelState(EgmDataModelState.ONLINE);
                    }
                    break;
                case CLOSING:
                    // Cleared so that createCommsClosingCommand sends commsClosing first instead
                    // of treating the channel as timed out.
                    lastCommsClosing = DateUtil.ZERO_CALENDAR;
                    break;
            }
        }

        nextStateCommand = DateUtil.ZERO_CALENDAR;
    }

    void setLastCommsClosing(final Calendar lastCommsClosing) {
        this.lastCommsClosing = lastCommsClosing;
    }

    void setLastCommsDisabled(final Calendar lastCommsDisabled) {
        this.lastCommsDisabled = lastCommsDisabled;
    }

    void setLastCommsOnLine(final Calendar lastCommsOnLine) {
        this.lastCommsOnLine = lastCommsOnLine;
    }

    void setRestartComms(final boolean state) {
        restartComms = state;
    }

    void setSyncTimer(final long value) {
        commsDevice.setSyncTimer(value);
    }

    /**
     * Raises the event for the new transport state only on a change, plus G2S_CME101 when leaving
     * TRANSPORT_UP for either down state. Example: UP to HOST_UNREACHABLE gives G2S_CME120 then
     * G2S_CME101, while TRANSPORT_DOWN to HOST_UNREACHABLE gives only G2S_CME120. Any state
     * outside the three handled values throws.
     */
    void setTransportState(final TransportState state) {
        TransportState oldState = commsDevice.getStatus().getTransportState();

        commsDevice.setTransportState(state);

        if (oldState != state) {
            switch (state.getRealEnum()) {
                case HOST_UNREACHABLE:
                    generateEvent("G2S_CME120");
                    if (oldState == TransportState.TRANSPORT_UP) {
                        generateEvent("G2S_CME101");
                    }
                    break;
                case TRANSPORT_DOWN:
                    generateEvent("G2S_CME122");
                    if (oldState == TransportState.TRANSPORT_UP) {
                        generateEvent("G2S_CME101");
                    }
                    break;
                case TRANSPORT_UP:
                    generateEvent("G2S_CME121");
                    break;
                default:
                    throw new UberRuntimeException("Unknown transport state of %s.", state);
            }
        }
    }

    /**
     * Copies the request's reorder flag into the response before sending it to this device's host.
     */
    void transmitResponse(final CommunicationsSetCommsState request, final CommunicationsCommsStatus response) {
        response.setReorder(request.isReorder());

        source.transmitResponse(getHost(), request, response);
    }

    /**
     * Runs on the sender thread started by sendStateCommand. A null result is treated as a network
     * failure and posted back to the loop rather than acted on here. In OPENING the commsOnLine
     * outcome is recorded as the error code or G2S_none. Success also clears the device-reset and
     * device-changed flags, so later commsOnLine commands report them false.
     */
    void updateCommandStateResult(final APICallResult result) {
        if (result == null) {
            errorf("Received a NULL api call result.  We have to assume the transport is down.");
            post(CommsAction.NETWORK_ERROR);
            return;
        }

        if (isCommsState(CommunicationsState.OPENING)) {
            commsDevice.setLastCommsOnLineResult(result.isError() ? result.getErrorCode() : "G2S_none");

            if (result.isSuccess()) {
                commsDevice.setDeviceChanged(false);
                commsDevice.setDeviceReset(false);
            }
        }
    }

    /**
     * Sets the meters-reset flag carried by commsOnLine. The scan stops at the first non-zero
     * meter, and when there are no devices or no meters the flag is true.
     */
    private void calculateMetersReset() {
        // Meters count as reset only when every meter of every device is zero.
        for (AbstractDevice device : source.getDeviceManager().getAllDevices()) {
            for (SimpleMeter meter : device.getDeviceMeters()) {
                if (!meter.getMeterValue().isZero()) {
                    getCommsDevice().setMetersReset(false);
                    return;
                }
            }
        }
        getCommsDevice().setMetersReset(true);
    }

    /**
     * Subscriptions count as lost when the event handler or meters device under the comms device's
     * owner id reports them unset. A missing device adds nothing, so with neither present the flag
     * is false.
     */
    private void calculateSubscriptionList() {
        boolean subscriptionLost = false;

        EventHandlerDevice eventHandlerDevice = source.getDeviceManager().getDevice(EventHandlerDevice.class,
                getCommsDevice().getOwnerId());
        if (eventHandlerDevice != null) {
            subscriptionLost = !eventHandlerDevice.getStatus().isSubscriptionsSet();
        }

        MetersDevice metersDevice = source.getDeviceManager().getDevice(MetersDevice.class, getCommsDevice().getOwnerId());
        if (metersDevice != null) {
            subscriptionLost |= !metersDevice.getMetersDeviceStatus().isSubscriptionsSet();
        }

        getCommsDevice().setSubscriptionLost(subscriptionLost);
    }

    /**
     * Repairs the state stored on the device before the loop starts. If the transport is not up,
     * the state goes to CLOSED. If the transport is up, CLOSED and LOST are reapplied as CLOSED,
     * ONLINE is kept only with both enabled flags on, and CLOSING, OPENING, OVERFLOW and SYNC are
     * kept only with the EGM flag on and the host flag off. Any other combination is reset to
     * CLOSED.
     */
    private void checkInitialState() {
        dumpState(TextUtil.format("Initial state of %s.", commsDevice.toDisplayable()));

        if (getTransportState() != TransportState.TRANSPORT_UP) {
            infof("Transport state is not up.  Need to reset the comms device.");
            // CLOSED is applied even when it is already stored, so the first switch in
            // setCommsState clears the flags and marks the transport down.
            setCommsState(CommunicationsState.CLOSED);
            return;
        } else {
            switch (getCommsState()) {
                case CLOSED:
                    warnf("The comms device is CLOSED but the transport is UP.  Need to reset the comms device.");
                    setCommsState(CommunicationsState.CLOSED);
                    break;
                case LOST:
                    warnf("The comms device is LOST but the transport is UP.  Need to reset the comms device.");
                    setCommsState(CommunicationsState.CLOSED);
                    break;
                case CLOSING:
                case ONLINE:
                case OPENING:
                case OVERFLOW:
                case SYNC:
                    if (getCommsState() == CommunicationsState.ONLINE) {
                        if (!isCommsEgmEnabled() || !isCommsHostEnabled()) {
                            warnf("The comms device is not in a consistent state.  Need to reset the comms device.");
                            setCommsState(CommunicationsState.CLOSED);
                        }
                    } else if (isCommsEgmEnabled() && !isCommsHostEnabled()) {
                        break;
                    } else {
                        warnf("The comms device is not in a consistent state.  Need to reset the comms device.");
                        setCommsState(CommunicationsState.CLOSED);
                    }
                    break;
                default:
                    errorf("Unknown comms state %s.", getCommsState());
                    break;
            }
        }
    }

    /**
     * The first due call in CLOSING stamps the send time and returns commsClosing. The next due
     * call, one 30-second period later, finds the stamp set and past and moves to CLOSED without
     * sending. Example: commsClosing at t with no commsClosingAck by t plus 30 s closes the
     * channel on that pass.
     */
    private UberOptional<AbstractG2SCommand> createCommsClosingCommand() {
        if (!DateUtil.isZero(lastCommsClosing) && DateUtil.after(lastCommsClosing)) {
            infof("Timed out waiting for commsClosingAck.  The communications channel is closed.");
            setCommsState(CommunicationsState.CLOSED);

            return UberOptional.empty();
        } else {
            lastCommsClosing = DateUtil.newInstance();
        }

        CommunicationsCommsClosing newCommand = new CommunicationsCommsClosing(commsDevice.getSchemaVersion(), getHost(),
                getDestination(), commsDevice, "");

        return UberOptional.of(newCommand);
    }

    /**
     * Sent once per sync-timer period while in SYNC; each send refreshes the timestamp shown
     * through JMX.
     */
    private UberOptional<AbstractG2SCommand> createCommsDisabledCommand() {
        lastCommsDisabled = DateUtil.newInstance();

        CommunicationsCommsDisabled newCommand = new CommunicationsCommsDisabled(commsDevice.getSchemaVersion(), getHost(),
                getDestination(), commsDevice);

        return UberOptional.of(newCommand);
    }

    /**
     * Builds commsOnLine only after a plain socket connection to the host succeeds. Otherwise the
     * host is marked unreachable and nothing is returned, so OPENING retries 30 seconds later. On
     * success the transport is marked up, the send time stamped, and the subscription and meters
     * flags recomputed, so the command carries current values.
     */
    private UberOptional<AbstractG2SCommand> createCommsOnLineCommand() {
        if (pingHost()) {
            if (getTransportState() != TransportState.TRANSPORT_UP) {
                setTransportState(TransportState.TRANSPORT_UP);
            }
            lastCommsOnLine = DateUtil.newInstance();

            calculateSubscriptionList();
            calculateMetersReset();

            // Kept only for a send from the device's initial state, to feed the initial time
            // statistic.
            if (getCommsDevice().isInitialState()) {
                initialCommsOnLine = UberOptional.of(lastCommsOnLine);
            }

            // A communications.forceURL property overrides the EGM URL taken from the
            // configuration.
            String egmUrl = PropertiesUtil.getProperty("communications.forceURL", source.getConfig().getEgmUrl());
            CommunicationsCommsOnLine newCommand = new CommunicationsCommsOnLine(commsDevice.getSchemaVersion(), getHost(),
                    getDestination(), commsDevice, egmUrl, EquipmentType.EGM, commsDevice.isDeviceReset(),
                    commsDevice.isDeviceChanged(), commsDevice.isMetersReset(), commsDevice.isSubscriptionLost());

            return UberOptional.of(newCommand);
        }

        if (getTransportState() != TransportState.HOST_UNREACHABLE) {
            setTransportState(TransportState.HOST_UNREACHABLE);
        }

        return UberOptional.empty();
    }

    /**
     * Only OPENING, SYNC and CLOSING have a command to repeat; every other state returns empty.
     */
    private UberOptional<AbstractG2SCommand> createStateCommand() {
        switch (getCommsState()) {
            default:
            case CLOSED:
            case LOST:
            case UNKNOWN:
            case ONLINE:
            case OVERFLOW:
                return UberOptional.empty();
            case OPENING:
                return createCommsOnLineCommand();
            case SYNC:
                return createCommsDisabledCommand();
            case CLOSING:
                return createCommsClosingCommand();
        }
    }

    private void dumpState(final String title) {
        infof("--------------------------------------------------------------------------------");
        infof("%s", title);
        infof("\t  Transport state : %s", getTransportState());
        infof("\t      Comms state : %s", getCommsState());
        infof("\t      EGM enabled : %s", commsDevice.isEgmEnabled());
        infof("\t     Host enabled : %s", commsDevice.isHostEnabled());
        infof("\t Inbound overflow : %s", commsDevice.getStatus().isInboundOverflow());
        infof("\tOutbound overflow : %s", commsDevice.getStatus().isOutboundOverflow());
        infof("--------------------------------------------------------------------------------");
    }

    private Host getHost() {
        return commsDevice.getHost();
    }

    /**
     * OPENING and CLOSING retry every 30 seconds and SYNC every sync-timer period. All other
     * states use one day, and since they create no command the timer in effect sits idle until
     * setCommsState resets it.
     */
    private UberDuration getRetryFrequency() {
        if (isCommsState(CommunicationsState.CLOSING, CommunicationsState.OPENING)) {
            return UberDuration.C_30_SECONDS;
        } else if (isCommsState(CommunicationsState.SYNC)) {
            return UberDuration.newInstance(getSyncTimer());
        } else {
            return UberDuration.C_1_DAY;
        }
    }

    /**
     * Reachability check that opens a TCP socket to the host of the URL and closes it at once. Any
     * failure is logged with the resolved host and port and reported as false.
     */
    private boolean pingHost() {
        URI uri = UriUtil.buildUri(getHost().getUrl());

        // A URL without a port gets one from its scheme: http and ws use 80, and anything else,
        // including a null scheme, uses 443. For example scheme http with no port gives 80, scheme
        // wss gives 443, and an explicit 8443 is kept as is.
        int defaultPort = ("http".equals(uri.getScheme()) || "ws".equals(uri.getScheme())) ? 80 : 443;
        int port = uri.getPort() == -1 ? defaultPort : uri.getPort();

        try (Socket socket = SocketUtil.newSocket(uri.getHost(), port)) {
            return true;
        } catch (final Exception e) {
            errorf("Host %s is not reachable at %s", getHost().toDisplayable(), getHost().getUrl());
            errorf("-------------------------------------------------------------------");
            errorf("URL     : %s", uri);
            errorf("URL.host: %s", uri.getHost());
            errorf("port    : %d", port);
            errorf(e, "The exception");
            errorf("-------------------------------------------------------------------");
        }

        return false;
    }

    /**
     * Publishes only when the bean is not yet registered, so both the constructor and execute can
     * call it; a failure is only logged.
     */
    private void publishBean() {
        if (!JMXUtil.isRegistered(jmxName)) {
            try {
                JMXUtil.publish(jmxName, mbean);
            } catch (final JMXUtilException e) {
                warnf("Error publishing MXBean");
            }
        }
    }

    /**
     * Change-only: G2S_CME002 on enable, G2S_CME001 on disable, and the EGM state manager is then
     * updated with this device.
     */
    private void setCommsEgmEnabled(final boolean state) {
        boolean oldState = commsDevice.getStatus().isEgmEnabled();

        commsDevice.setEgmEnabled(state);
        if (oldState != state) {
            generateEvent(state ? "G2S_CME002" : "G2S_CME001");
            source.getEgmStateManager().updateEgmEnabled(commsDevice, "Comms device disabled by EGM");
        }
    }

    /**
     * Same change-only pattern for the host side, with G2S_CME004 on enable and G2S_CME003 on
     * disable.
     */
    private void setCommsHostEnabled(final boolean state) {
        boolean oldState = commsDevice.getStatus().isHostEnabled();

        commsDevice.setHostEnabled(state);
        if (oldState != state) {
            generateEvent(state ? "G2S_CME004" : "G2S_CME003");
            source.getEgmStateManager().updateHostEnabled(commsDevice, "Comms device disabled by EGM");
        }
    }

    /**
     * Updates the subscription list lost flag.
     */
    private void updateSubscriptionLost() {
        // Same rule as calculateSubscriptionList, but here the devices are looked up by the host
        // id rather than the owner id.
        boolean subscriptionLost = false;

        EventHandlerDevice eventHandlerDevice = source.getDeviceManager().getDevice(EventHandlerDevice.class,
                getHost().getHostId());
        if (eventHandlerDevice != null) {
            subscriptionLost = !eventHandlerDevice.getStatus().isSubscriptionsSet();
        }

        MetersDevice metersDevice = source.getDeviceManager().getDevice(MetersDevice.class, getHost().getHostId());
        if (metersDevice != null) {
            subscriptionLost |= !metersDevice.getMetersDeviceStatus().isSubscriptionsSet();
        }

        commsDevice.setSubscriptionLost(subscriptionLost);
    }

    /**
     * Queue entry kinds. COMMAND_ACTION and SET_COMMS_STATE carry a payload in the entry and the
     * others are bare signals; interrogateThrowable returns NETWORK_ERROR or HOST_UNREACHABLE.
     */
    public enum CommsAction {
        CLOSE_COMMS,
        COMMAND_ACTION,
        COMMS_NOT_ONLINE_ERROR,
        CONFIGURATION_CHANGED,
        HOST_UNREACHABLE,
        INBOUND_QUEUE_CLEARED,
        INBOUND_QUEUE_OVERFLOW,
        NETWORK_ERROR,
        OPEN_COMMS,
        OUTBOUND_QUEUE_CLEARED,
        OUTBOUND_QUEUE_OVERFLOW,
        SET_COMMS_STATE
    }

    /**
     * Turns each queue entry into state changes on the owning manager. It runs on the loop thread
     * and works only through the manager's methods, which the private helpers below wrap.
     */
    class CommsManagerActionHandler extends LoggerProvider {
        private final CommsManagerCommandHandler commandHandler;

        private final CommsManagerThread commsMangerThread;

        CommsManagerActionHandler(final CommsManagerThread commsManagerThread) {
            super(commsManagerThread);

            this.commsMangerThread = commsManagerThread;
            this.commandHandler = new CommsManagerCommandHandler(commsManagerThread);
        }

        /**
         * An action without a case here is logged and dropped.
         */
        void handle(final QueueEntry queueEntry) {
            switch (queueEntry.getAction()) {
                case CLOSE_COMMS:
                    handleCloseComms();
                    break;
                case COMMAND_ACTION:
                    handleCommandAction(queueEntry);
                    break;
                case COMMS_NOT_ONLINE_ERROR:
                    handleCommsNotOnlineError();
                    break;
                case CONFIGURATION_CHANGED:
                    handleConfigurationChanged();
                    break;
                case HOST_UNREACHABLE:
                    handleHostUnreachable();
                    break;
                case INBOUND_QUEUE_CLEARED:
                    handleInboundQueueCleared();
                    break;
                case INBOUND_QUEUE_OVERFLOW:
                    handleInboundQueueOverflow();
                    break;
                case NETWORK_ERROR:
                    handleNetworkError();
                    break;
                case OPEN_COMMS:
                    handleOpenComms();
                    break;
                case OUTBOUND_QUEUE_CLEARED:
                    handleOutboundQueueCleared();
                    break;
                case OUTBOUND_QUEUE_OVERFLOW:
                    handleOutboundQueueOverflow();
                    break;
                case SET_COMMS_STATE:
                    handleSetCommsState(queueEntry);
                    break;
                default:
                    errorf("Unknown comms action %s", queueEntry.getAction());
                    break;
            }
        }

        /**
         * Restart is turned off first, so reaching CLOSED does not queue another OPEN_COMMS.
         * OPENING, CLOSING and LOST go straight to CLOSED with no commsClosing exchange. Any other
         * state that is not CLOSED goes to CLOSING, so commsClosing is sent.
         */
        void handleCloseComms() {
            infof("Received close comms event for %s.", getDeviceId());

            setRestartComms(false);

            if (isCommsState(CommunicationsState.CLOSING, CommunicationsState.OPENING, CommunicationsState.LOST)) {
                setCommsState(CommunicationsState.CLOSED);
            } else if (!isCommsState(CommunicationsState.CLOSED)) {
                setCommsState(CommunicationsState.CLOSING);
            } else {
                warnf("Comms already closed for %s.", getDeviceId());
            }
        }

        /**
         * Entries of this action always hold a command by construction; if one is missing it is
         * logged and skipped.
         */
        void handleCommandAction(final QueueEntry queueEntry) {
            UberOptional<AbstractG2SCommand> optional = queueEntry.getCommand();

            if (optional.isMissing()) {
                logUnprocessedQueueEntry(queueEntry);
                return;
            }

            AbstractG2SCommand command = optional.get();

            commandHandler.handleCommandAction(command);
        }

        /**
         * Ignored once the channel is closed or lost. Otherwise the transport is marked down.
         * setTransportState already raises G2S_CME101 when the old state was TRANSPORT_UP, so here
         * it is raised only for other old states, giving one such event either way. OPENING keeps
         * waiting for its next commsOnLine retry, CLOSING completes to CLOSED, and other states
         * begin closing.
         */
        void handleCommsNotOnlineError() {
            infof("Received a comms not online error.");

            if (isCommsState(CommunicationsState.CLOSED, CommunicationsState.LOST)) {
                return;
            }

            TransportState oldState = getTransportState();

            setTransportState(TransportState.TRANSPORT_DOWN);

            if (isCommsState(CommunicationsState.OPENING)) {
                if (oldState != TransportState.TRANSPORT_UP) {
                    generateEvent("G2S_CME101");
                }
                infof("Ignoring the G2S_MSX003 in the opening state.");
            } else if (isCommsState(CommunicationsState.CLOSING)) {
                infof("The communications channel is closed.");
                setCommsState(CommunicationsState.CLOSED);
            } else {
                infof("Need to close the communications channel.");
                setCommsState(CommunicationsState.CLOSING);
            }
        }

        /**
         * A configuration change closes any channel that is open or opening; with restart on,
         * reaching CLOSED then queues OPEN_COMMS again.
         */
        void handleConfigurationChanged() {
            infof("Received a configuration changed event.");

            if (!isCommsState(CommunicationsState.CLOSED, CommunicationsState.LOST, CommunicationsState.CLOSING)) {
                infof("Need to close the communications channel.");
                setCommsState(CommunicationsState.CLOSING);
            }
        }

        /**
         * Follows the network-error path but marks the host unreachable. In CLOSED or LOST it
         * reapplies CLOSED, forcing the flags off again. In OPENING it raises G2S_CME101 whatever
         * the previous transport state was.
         */
        void handleHostUnreachable() {
            infof("Received the host unreachable error.");

            if (isCommsState(CommunicationsState.CLOSED, CommunicationsState.LOST)) {
                setCommsState(CommunicationsState.CLOSED);
            } else {
                setTransportState(TransportState.HOST_UNREACHABLE);

                if (isCommsState(CommunicationsState.OPENING)) {
                    generateEvent("G2S_CME101");
                    infof("Ignoring host unreachable error in the opening state.");
                } else if (isCommsState(CommunicationsState.CLOSING)) {
                    infof("The communications channel is closed.");
                    setCommsState(CommunicationsState.CLOSED);
                } else {
                    infof("Need to close the communications channel.");
                    setCommsState(CommunicationsState.CLOSING);
                }
            }
        }

        /**
         * Clears the inbound overflow flag unless the channel is down; the comms state is left as
         * it is.
         */
        void handleInboundQueueCleared() {
            infof("Received inbound queue cleared event.");

            if (!isCommsState(CommunicationsState.CLOSED, CommunicationsState.LOST)) {
                setCommsInboundOverflow(false);
            }
        }

        /**
         * Inbound overflow while already in OVERFLOW starts closing; in other states only the flag
         * is set.
         */
        void handleInboundQueueOverflow() {
            infof("Received inbound queue overflow event.");

            if (!isCommsState(CommunicationsState.CLOSED, CommunicationsState.LOST)) {
                setCommsInboundOverflow(true);
            }

            if (isCommsState(CommunicationsState.OVERFLOW)) {
                infof("Need to close the communications channel.");
                setCommsState(CommunicationsState.CLOSING);
            }
        }

        /**
         * Same transitions as handleCommsNotOnlineError, except that in CLOSED or LOST it
         * reapplies CLOSED. That forces the flags off and, on an actual change from LOST to
         * CLOSED, may queue a restart.
         */
        void handleNetworkError() {
            infof("Received a network error.");

            if (isCommsState(CommunicationsState.CLOSED, CommunicationsState.LOST)) {
                setCommsState(CommunicationsState.CLOSED);
            } else {
                TransportState oldState = getTransportState();

                setTransportState(TransportState.TRANSPORT_DOWN);

                if (isCommsState(CommunicationsState.OPENING)) {
                    if (oldState != TransportState.TRANSPORT_UP) {
                        generateEvent("G2S_CME101");
                    }
                    infof("Ignoring network error in the opening state.");
                } else if (isCommsState(CommunicationsState.CLOSING)) {
                    infof("The communications channel is closed.");
                    setCommsState(CommunicationsState.CLOSED);
                } else {
                    infof("Need to close the communications channel.");
                    setCommsState(CommunicationsState.CLOSING);
                }
            }
        }

        /**
         * Turns restart on, then opens only from CLOSED or LOST. From any other state the request
         * is logged and ignored, though restart stays on.
         */
        void handleOpenComms() {
            infof("Received open comms event for %s.", getDeviceId());

            setRestartComms(true);

            if (isCommsState(CommunicationsState.CLOSED, CommunicationsState.LOST)) {
                setCommsState(CommunicationsState.OPENING);
            } else {
                warnf("Comms already open for %s.", getDeviceId());
            }
        }

        /**
         * Clearing outbound overflow returns OVERFLOW to ONLINE; setCommsState for ONLINE clears
         * the flag again and re-enables the host, raising events only where something changes.
         */
        void handleOutboundQueueCleared() {
            infof("Received the outbound queue is cleared event.");

            if (!isCommsState(CommunicationsState.CLOSED, CommunicationsState.LOST)) {
                setCommsOutboundOverflow(false);
            }

            if (isCommsState(CommunicationsState.OVERFLOW)) {
                setCommsState(CommunicationsState.ONLINE);
            }
        }

        /**
         * OPENING and SYNC start closing on outbound overflow; ONLINE moves to OVERFLOW, which
         * keeps the host enabled.
         */
        void handleOutboundQueueOverflow() {
            infof("Received the outbound queue overflow event.");

            if (!isCommsState(CommunicationsState.CLOSED, CommunicationsState.LOST)) {
                setCommsOutboundOverflow(true);
            }

            if (isCommsState(CommunicationsState.OPENING, CommunicationsState.SYNC)) {
                infof("Need to close the communications channel.");
                setCommsState(CommunicationsState.CLOSING);
            } else if (isCommsState(CommunicationsState.ONLINE)) {
                setCommsState(CommunicationsState.OVERFLOW);
            }
        }

        /**
         * Applies the queued state directly, with no transition check.
         */
        void handleSetCommsState(final QueueEntry queueEntry) {
            UberOptional<CommunicationsState> optional = queueEntry.getCommsState();

            if (optional.isMissing()) {
                logUnprocessedQueueEntry(queueEntry);
                return;
            }

            CommunicationsState state = optional.get();

            commandHandler.setCommsState(state);
        }

        private void generateEvent(final String eventCode) {
            commsMangerThread.generateEvent(eventCode);
        }

        private DeviceId getDeviceId() {
            return commsMangerThread.getDeviceId();
        }

        private TransportState getTransportState() {
            return commsMangerThread.getTransportState();
        }

        private boolean isCommsState(final CommunicationsState... states) {
            return commsMangerThread.isCommsState(states);
        }

        /**
         * Used when an entry lacks the payload its action requires.
         */
        private void logUnprocessedQueueEntry(final QueueEntry entry) {
            warnf("Did not process %s in the %s state.", entry.getAction(), commsMangerThread.getCommsState());
        }

        private void setCommsInboundOverflow(final boolean state) {
            commsMangerThread.setCommsInboundOverflow(state);
        }

        private void setCommsOutboundOverflow(final boolean state) {
            commsMangerThread.setCommsOutboundOverflow(state);
        }

        private void setCommsState(final CommunicationsState state) {
            commsMangerThread.setCommsState(state);
        }

        private void setRestartComms(final boolean state) {
            commsMangerThread.setRestartComms(state);
        }

        private void setTransportState(final TransportState state) {
            commsMangerThread.setTransportState(state);
        }
    }

    /**
     * Handles commands received from the host. handleCommandAction finds the handleCommand
     * overload for the command's class, so supporting another command means adding an overload
     * marked InvokedByReflection; commands without one are only logged.
     */
    class CommsManagerCommandHandler extends LoggerProvider {
        private final CommsManagerThread commsManagerThread;

        CommsManagerCommandHandler(final CommsManagerThread commsManagerThread) {
            super(commsManagerThread);

            this.commsManagerThread = commsManagerThread;
        }

        /**
         * Passes listener notifications through the manager to the EGM command handler source.
         */
        public void notify(final SmartEgm.SmartEgmListenerExecute execute) {
            commsManagerThread.notify(execute);
        }

        /**
         * Completes the closing handshake; in any state other than CLOSING the ack is logged and
         * ignored.
         */
        @ClassUtil.InvokedByReflection
        void handleCommand(final CommunicationsCommsClosingAck command) {
            infof("Received the %s from the host.", command.getCommandName());

            if (isCommsState(CommunicationsState.CLOSING)) {
                infof("Transitioning to the closed state.");
                setCommsState(CommunicationsState.CLOSED);
            } else {
                warnf("Unexpected %s in the %s state.", command.getCommandName(), getCommsState());
            }
        }

        /**
         * The host's values are applied to the device in any state, and only the warning depends
         * on being in SYNC. The move from SYNC to ONLINE comes from setCommsState, not from this
         * ack.
         */
        @ClassUtil.InvokedByReflection
        void handleCommand(final CommunicationsCommsDisabledAck command) {
            infof("Received the %s from the host.", command.getCommandName());

            getCommsDevice().update(command);

            if (!commsManagerThread.isCommsState(CommunicationsState.SYNC)) {
                warnf("Unexpected %s in the %s state.", command.getCommandName(), getCommsState());
            }
        }

        /**
         * The ack shows the host answered, so the transport is marked up first and the device then
         * updated. Only OPENING advances, to SYNC, where commsDisabled is sent next.
         */
        @ClassUtil.InvokedByReflection
        void handleCommand(final CommunicationsCommsOnLineAck command) {
            infof("Received the %s from the host.", command.getCommandName());

            if (!getTransportState().equals(TransportState.TRANSPORT_UP)) {
                setTransportState(TransportState.TRANSPORT_UP);
            }

            getCommsDevice().update(command);

            if (isCommsState(CommunicationsState.OPENING)) {
                setCommsState(CommunicationsState.SYNC);
            } else {
                warnf("Unexpected %s in the %s state.", command.getCommandName(), getCommsState());
            }
        }

        /**
         * enable false takes ONLINE or OVERFLOW back to SYNC, and enable true takes SYNC to
         * ONLINE. Other combinations leave the state unchanged and warn only in OPENING, CLOSING
         * and CLOSED. A commsStatus response with the device's current status is sent every time,
         * after any state change, and the listeners are then told that startup has finished.
         */
        @ClassUtil.InvokedByReflection
        void handleCommand(final CommunicationsSetCommsState command) {
            infof("Received the %s from the host.  Host enabled is %s.", command.getCommandName(), command.isEnable());

            if (!command.isEnable() && isCommsState(CommunicationsState.ONLINE, CommunicationsState.OVERFLOW)) {
                setCommsState(CommunicationsState.SYNC);
            } else if (command.isEnable() && commsManagerThread.isCommsState(CommunicationsState.SYNC)) {
                setCommsState(CommunicationsState.ONLINE);
            } else if (commsManagerThread.isCommsState(CommunicationsState.OPENING, CommunicationsState.CLOSING,
                    CommunicationsState.CLOSED)) {
                warnf("Unexpected %s in the %s state.", command.getCommandName(), getCommsState());
            }

            CommunicationsDevice device = getCommsDevice();
            G2sCommandDestination destination = getDestination();
            CommunicationsCommsStatus response = new CommunicationsCommsStatus(device.getSchemaVersion(),
                    new ResponseAdapter(command), destination, device, device.getStatus());

            transmitResponse(command, response);
            notifyWeHaveStarted();
        }

        /**
         * Argument and reflection failures from the invocation are logged, so a bad command does
         * not end the loop.
         */
        void handleCommandAction(final AbstractG2SCommand command) {
            Method method = ClassUtil.getDeclaredMethodNoException(this, "handleCommand", command.getClass());
            if (method != null) {
                try {
                    ClassUtil.invokeMethod(method, this, command);
                } catch (IllegalArgumentException | ClassUtil.ClassUtilException e) {
                    errorf(e, "Error invoking command handler for %s", command.getCommandName());
                }
            } else {
                warnf("Unhandled command %s", command.getCommandName());
            }
        }

        void setCommsState(final CommunicationsState state) {
            commsManagerThread.setCommsState(state);
        }

        /**
         * Only active cabinet devices are collected.
         */
        private Collection<CabinetDevice> fetchCabinetDevices() {
            List<CabinetDevice> result = new ArrayList<>();

            for (CabinetDevice cabinetDevice : getDeviceManager().getAllDevices(CabinetDevice.class)) {
                if (cabinetDevice.isDeviceActive()) {
                    result.add(cabinetDevice);
                }
            }

            return result;
        }

        private CommunicationsDevice getCommsDevice() {
            return commsManagerThread.getCommsDevice();
        }

        private CommunicationsState getCommsState() {
            return commsManagerThread.getCommsState();
        }

        private G2sCommandDestination getDestination() {
            return commsManagerThread.getDestination();
        }

        private DeviceManager getDeviceManager() {
            return commsManagerThread.getDeviceManager();
        }

        private TransportState getTransportState() {
            return commsManagerThread.getTransportState();
        }

        private boolean isCommsState(final CommunicationsState... states) {
            return commsManagerThread.isCommsState(states);
        }

        private void notifyWeHaveStarted() {
            // Tell the listeners about the active cabinet and the game play devices,
            // then that startup has finished.

            infof("Notify the listeners that we have finished our startup");

            // The lambda is handed a listener by source.notify. It reports the first active
            // cabinet, then every game play device, and only then startedCompletely; with no
            // active cabinet the listener gets nothing, not even startedCompletely.
            notify(listener -> {
                Collection<CabinetDevice> cabinets = fetchCabinetDevices();
                if (cabinets.isEmpty()) {
                    warnf("We don't have a cabinet device in the EGM.  Lots of bad things are about to happen.");
                    return;
                } else if (cabinets.size() > 1) {
                    errorf("We have more than one cabinet.  That is not good, not good at all.");
                }

                // With several active cabinets, only the first in the collection's order is
                // reported.
                CabinetDevice cabinetDevice = (CabinetDevice) cabinets.toArray()[0];
                listener.changedState(cabinetDevice);

                Collection<GamePlayDevice> devices = getDeviceManager().getAllDevices(GamePlayDevice.class);

                for (GamePlayDevice device : devices) {
                    listener.changedState(device);
                }

                listener.startedCompletely();
            });
        }

        private void setTransportState(final TransportState state) {
            commsManagerThread.setTransportState(state);
        }

        private void transmitResponse(final CommunicationsSetCommsState command, final CommunicationsCommsStatus response) {
            commsManagerThread.transmitResponse(command, response);
        }
    }

    /**
     * Immutable queue item with one constructor per kind, each fixing the action and leaving the
     * unused payload null; a command entry is always COMMAND_ACTION and a state entry always
     * SET_COMMS_STATE.
     */
    static class QueueEntry {
        private final CommsAction action;
        private final AbstractG2SCommand command;
        private final CommunicationsState commsState;

        QueueEntry(final AbstractG2SCommand command) {
            // A null command is rejected here, when it is posted, rather than later in the loop.
            this.command = ValidateUtils.notNull(command, "Command cannot be NULL.  Programmer mistake.");
            this.action = CommsAction.COMMAND_ACTION;
            this.commsState = null;
        }

        /**
         * Bare action with no payload, so posting COMMAND_ACTION or SET_COMMS_STATE this way leads
         * to the unprocessed-entry warning.
         */
        QueueEntry(final CommsAction action) {
            this.action = action;
            this.command = null;
            this.commsState = null;
        }

        QueueEntry(final CommunicationsState state) {
            this.action = CommsAction.SET_COMMS_STATE;
            this.command = null;
            this.commsState = state;
        }

        /**
         * Log form: the action, plus the command summary or the state facet when the action
         * carries one.
         */
        @Override
        public String toString() {
            String option = "";

            if (action == CommsAction.COMMAND_ACTION) {
                option = command != null ? command.toSummary() : "<null>";
            } else if (action == CommsAction.SET_COMMS_STATE) {
                option = commsState != null ? commsState.getFacet() : "<null>";
            }

            return TextUtil.format("%s %s", action, option);
        }

        CommsAction getAction() {
            return action;
        }

        UberOptional<AbstractG2SCommand> getCommand() {
            return UberOptional.ofNullable(command);
        }

        UberOptional<CommunicationsState> getCommsState() {
            return UberOptional.ofNullable(commsState);
        }
    }

    /**
     * JMX view over the manager. Every getter reads live values on each call, and resetStats is
     * the only operation that changes anything.
     */
    private static class CommsManagerThreadMXBeanImpl implements CommsManagerThreadMXBean {
        private final CommsManagerThread commsManagerThread;

        CommsManagerThreadMXBeanImpl(final CommsManagerThread commsManagerThread) {
            this.commsManagerThread = commsManagerThread;
        }

        @Override
        public ElapsedTimeStats getCommsOnlineTimeStats() {
            return commsManagerThread.getCommsOnLineTimeStats();
        }

        @Override
        public String getCommsState() {
            return commsManagerThread.getCommsState().getFacet();
        }

        @Override
        public long getDeviceId() {
            return commsManagerThread.getDeviceId().getValue();
        }

        @Override
        public ElapsedTimeStats getInitialCommsOnlineTimeStats() {
            return commsManagerThread.getInitialCommsOnLineTimeStats();
        }

        @Override
        public String getLastCommsClosing() {
            return lastSent(commsManagerThread.getLastCommsClosing());
        }

        @Override
        public String getLastCommsDisabled() {
            return lastSent(commsManagerThread.getLastCommsDisabled());
        }

        @Override
        public String getLastCommsOnline() {
            return lastSent(commsManagerThread.getLastCommsOnLine());
        }

        @Override
        public long getSyncTimer() {
            return commsManagerThread.getSyncTimer();
        }

        @Override
        public long getThreadId() {
            return commsManagerThread.getThreadId();
        }

        @Override
        public String getTransportState() {
            return commsManagerThread.getTransportState().getFacet();
        }

        @Override
        public boolean isCommsEgmEnabled() {
            return commsManagerThread.isCommsEgmEnabled();
        }

        @Override
        public boolean isCommsHostEnabled() {
            return commsManagerThread.isCommsHostEnabled();
        }

        @Override
        public boolean isInboundOverflow() {
            return commsManagerThread.isCommsInboundOverflow();
        }

        @Override
        public boolean isOutboundOverflow() {
            return commsManagerThread.isCommsOutboundOverflow();
        }

        @Override
        public boolean isRestartComms() {
            return commsManagerThread.isRestartComms();
        }

        @Override
        public boolean isRunning() {
            return commsManagerThread.isRunning();
        }

        @Override
        public void resetStats() {
            commsManagerThread.resetStats();
        }

        /**
         * ZERO_CALENDAR shows as Not set; any other time is shown in XML date-time form.
         */
        private String lastSent(final Calendar last) {
            return DateUtil.isZero(last) ? "Not set" : DateUtil.formatXML(last);
        }
    }
}
