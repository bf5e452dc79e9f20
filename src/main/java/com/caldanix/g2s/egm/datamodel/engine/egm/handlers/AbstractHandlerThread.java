/*
 * Base class for the handler threads. The final execute() records the current thread, runs the
 * subclass's doExecute() between start and stop log lines, and keeps any Throwable it throws so
 * other threads can later check exceptionThrown() or getExeption(). The running flag, the
 * exception and the thread reference are volatile, so isRunning() and stop() can read them from
 * another thread. stop() clears running, interrupts the recorded thread and waits for it to end.
 * The remaining protected methods forward events, commands, errors and lookups to the shared
 * SmartEgmCommandHandlerSource.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers;

import com.caldanix.g2s.egm.datamodel.engine.egm.MasterCommandHandler;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgmCommandHandlerSource;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.commands.ValidateResult;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;

import uber.prime.threads.ShortRunningThread;
import uber.prime.types.UberDuration;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberOptional;

public abstract class AbstractHandlerThread extends ShortRunningThread {

	private final SmartEgmCommandHandlerSource source;
	private final String title;

	/**
	 * Set by execute() and cleared by execute(), stop() or setRunning(); a doExecute() loop that
	 * checks isRunning() can use it to end early.
	 */
	private volatile boolean running;

	/**
	 * Stays null after a normal run; holds the Throwable from the last failed run otherwise.
	 */
	private volatile Throwable exception;
	/**
	 * Null until execute() starts, so stop() does nothing before then.
	 */
	private volatile Thread thread;

	protected AbstractHandlerThread(final SmartEgmCommandHandlerSource source, final String title) {
		super(source);
		this.source = source;
		this.title = title;
		this.exception = null;
	}

	public boolean exceptionThrown() {
		return exception != null;
	}

	@Override
	public final void execute() {
		// Recorded before running is set, so stop() can find the worker thread as soon as the
		// thread reports itself running.
		thread = Thread.currentThread();
		running = true;
		try {
			infof("The %s thread has started.", title);
			doExecute();
			infof("The %s thread has stopped.", title);
		} catch (Throwable t) {
			errorf(t, "Fatal exception caught in %s thread - %s", title, t.getMessage());
			warnf("The %s thread has stopped unexpectedly.", title);
			exception = t;
		}
		// Runs on both paths, so isRunning() is false after every return from execute().
		running = false;
	}

	public UberOptional<Throwable> getExeption() {
		return UberOptional.ofNullable(exception);
	}

	public SmartEgmCommandHandlerSource getSource() {
		return source;
	}

	public boolean isRunning() {
		return running;
	}

	public void notify(final SmartEgm.SmartEgmListenerExecute execute) {
		source.notify(execute);
	}

	/**
	 * Only acts on a recorded, live thread. Running is cleared before the interrupt so a loop that
	 * wakes from a blocking call sees it is no longer running; the join then waits at most 30
	 * seconds, and stop() returns even if the thread is still alive.
	 */
	public final void stop() {
		if (thread != null && thread.isAlive()) {
			running = false;
			thread.interrupt();
			ThreadUtil.join(thread, UberDuration.C_30_SECONDS);
		}
	}

	protected abstract void doExecute();

	protected final void generateEvent(final AbstractDevice device, final String event) {
		source.generateEvent(device, event, SmartEgmCommandHandler.NO_ASSOCIATED_DEVICES);
	}

	protected final void generateEvent(final AbstractDevice device, final String event, final AbstractDevice[] associatedDevices) {
		source.generateEvent(device, event, associatedDevices);
	}

	protected final void generateEvent(final AbstractDevice device, final String event, final AbstractDevice[] associatedDevices, final long transactionId) {
		source.generateEvent(device, event, associatedDevices, transactionId);
	}

	protected final void generateEvent(final AbstractDevice device, final String event, final long transactionId) {
		source.generateEvent(device, event, SmartEgmCommandHandler.NO_ASSOCIATED_DEVICES, transactionId);
	}

	protected SmartEgmConfig getConfig() {
		return source.getConfig();
	}

	protected final G2sCommandDestinationImpl getDestination(final AbstractDevice device) {
		return getDestinationManager().getDestination(device.getHost());
	}

	/**
	 * Looks up the destination by the EGM id and host id carried in the message, so replies go
	 * back to the host that sent it.
	 */
	protected final G2sCommandDestinationImpl getDestination(final G2sMessage message) {
		return getDestinationManager().getDestination(message.getEgmId(), message.getHostId());
	}

	protected final G2sCommandDestinationImpl getDestination(final Host host) {
		return getDestinationManager().getDestination(host);
	}

	protected G2sCommandDestinationImpl getDestinationAcceptable(final AbstractDevice device) {
		return getDestination(device.getHost());
	}

	protected DestinationManager getDestinationManager() {
		return source.getDestinationManager();
	}

	protected final DeviceManager getDeviceManager() {
		return source.getDeviceManager();
	}

	protected EgmId getEgmId() {
		return source.getEgmId();
	}

	protected final LogManager getLogManager() {
		return source.getLogManager();
	}

	protected MasterCommandHandler getMasterCommandHandler() {
		return source.getMasterCommandHandler();
	}

	protected final G2SSchemaVersion getSchemaVersion() {
		return source.getSchemaVersion();
	}

	protected final void setRunning(final boolean running) {
		this.running = running;
	}

	protected final void transmitCommand(final AbstractDevice device, final G2sCommand command) {
		source.transmitCommand(device.getHost(), command);
	}

	/**
	 * Only the destination's host is passed on; the destination object itself is not used for
	 * sending.
	 */
	protected final void transmitCommand(final G2sCommandDestinationImpl destination, final G2sCommand command) {
		source.transmitCommand(destination.getHost(), command);
	}

	protected final void transmitCommand(final Host host, final G2sCommand command) {
		source.transmitCommand(host, command);
	}

	protected final void transmitError(final AbstractG2SCommand command, final AbstractDevice device, final String errorCode, final String errorText) {
		source.transmitError(command, device, errorCode, errorText);
	}

	/**
	 * The ValidateResult's argument is sent as the error code and its message as the error text.
	 */
	protected final void transmitError(final AbstractG2SCommand originalMessage, final AbstractDevice device, final ValidateResult result) {
		source.transmitError(originalMessage, device, result.getArgument(), result.getMessage());
	}

	@Deprecated
	protected final void transmitError(final G2sMessage originalMessage, final AbstractDevice device, final String errorCode, final String errorText) {
		source.transmitError(originalMessage, device, errorCode, errorText);
	}

	@Deprecated
	protected final void transmitError(final G2sMessage originalMessage, final AbstractDevice device, final ValidateResult result) {
		source.transmitError(originalMessage, device, result);
	}

}
