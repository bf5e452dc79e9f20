/*
 * Base for short-lived comms worker threads, each bound to one communications device. execute
 * records the running thread, then calls the subclass's doExecute and logs any Throwable, so a
 * failure ends the thread with a log entry instead of propagating. Subclasses coordinate with
 * other threads through a semaphore that starts with zero permits, so a tryAcquire blocks until a
 * release or its timeout. The running flag and thread reference are volatile because other threads
 * read or change them. stop interrupts the worker and joins it; most other methods pass calls
 * through to the source.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmDataModelState;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.util.concurrent.Semaphore;

import uber.prime.threads.ShortRunningThread;
import uber.prime.types.APICallResult;
import uber.prime.utils.ThreadUtil;

public abstract class OldCommsThreadSkeleton extends ShortRunningThread {

    private final SmartEgmCommunicationsCommandHandlerSource source;
    private final CommunicationsDevice commsDevice;
    private final Semaphore lock;
    /**
     * Starts true so subclass loops run at once; stop or the subclass clears it.
     */
    private volatile boolean running;
    private volatile Thread thread;

    protected OldCommsThreadSkeleton(final SmartEgmCommunicationsCommandHandlerSource source, final CommunicationsDevice commsDevice) {
        super(source);
        this.source = source;
        this.commsDevice = commsDevice;
        // Zero permits: a permit exists only after a release, such as one from a received ack.
        this.lock = new Semaphore(0);
        running = true;
    }

    /**
     * Simply wraps the execution with {@link Throwable catch} and calls {@link #doExecute doExecute}.
     * <p>
     * Implemented here so Subclasses can never override and can only implement {@link #doExecute doExecute}
     */
    @Override
    public final void execute() {
        infof("Thread Started: %s", Thread.currentThread().getName());

        // Set only once execute starts, so until then stop does nothing and getName returns "???".
        this.thread = Thread.currentThread();
        try {
            doExecute(); // Execute the implementation code
        } catch (Throwable t) {
            errorf(t, "%s thread died unexpectedly - %s", getClass().getName(), Thread.currentThread());
        }

        infof("Thread Stopped: %s", Thread.currentThread().getName());
    }

    public void generateEvent(final AbstractDevice device, final String event) {
        // Passes an empty array instead of null as the associated devices.
        source.generateEvent(device, event, new AbstractDevice[0]);
    }

    public void generateEvent(final AbstractDevice device, final String event, final AbstractDevice[] associatedDevices) {
        source.generateEvent(device, event, associatedDevices);
    }

    public void generateEvent(final AbstractDevice device, final String event, final boolean conditional) {
        source.generateEvent(device, event, conditional);
    }

    public void generateEvent(final AbstractDevice device, final String event, final boolean conditionA, final boolean conditionB) {
        source.generateEvent(device, event, conditionA, conditionB);
    }

    public Host getHost(final HostId hostId) {
        return source.getHost(hostId);
    }

    public String getName() {
        return (thread == null) ? "???" : thread.getName();
    }

    public Thread getThread() {
        return thread;
    }

    public void removeCommsDisabledThread(final HostId hostId) {
        source.removeCommsDisabledThread(hostId);
    }

    public void removeCommsOnLineThread(final HostId hostId) {
        source.removeCommsOnLineThread(hostId);
    }

    public void setEgmDtaModelState(final EgmDataModelState dataModelState) {
        source.setEgmDataModelState(dataModelState);
    }

    public void stop() {
        if (thread != null) {
            // The interrupt breaks a blocked tryAcquire with InterruptedException. Clearing the
            // flag as well stops a worker that is not blocked at its next loop check.
            thread.interrupt();
            running = false;

            ThreadUtil.join(thread);
        }
    }

    public APICallResult transmitCommand(final G2sCommandDestinationImpl destination, final G2sCommand command) {
        final APICallResult result = source.transmitCommand(destination.getHost(), command);
        // A null from the source becomes a result carrying "NULL result", so callers can use it
        // without a null check.
        return (result != null) ? result : new APICallResult("NULL result");
    }

    /**
     * Convenience
     */
    protected CommunicationsDevice commsDevice() {
        return commsDevice;
    }

    /**
     * Implementation code set up by Subclasses
     */
    protected abstract void doExecute();

    protected CommunicationsDevice getCommsDevice() {
        return commsDevice;
    }

    protected G2sCommandDestinationImpl getDestination(final Host host) {
        return getDestinationManager().getDestination(host);
    }

    protected G2sCommandDestinationImpl getDestinationAcceptable(final AbstractDevice device) {
        // The destination is resolved from the device's host through the destination manager.
        return getDestination(device.getHost());
    }

    protected DestinationManager getDestinationManager() {
        return source.getDestinationManager();
    }

    protected Semaphore getLock() {
        return lock;
    }

    protected SmartEgmCommunicationsCommandHandlerSource getSource() {
        return source;
    }

    protected boolean isRunning() {
        return running;
    }

    protected void setRunning(final boolean running) {
        this.running = running;
    }
}
