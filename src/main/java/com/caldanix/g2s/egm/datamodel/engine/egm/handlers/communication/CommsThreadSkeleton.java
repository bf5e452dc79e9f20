/*
 * Base loop for comms state threads, where each subclass fixes an expected communications state
 * and the loop runs only while the device stays in it, the running flag is set and the thread
 * isn't interrupted. Each pass may first send a periodic state command, then waits up to ten
 * seconds for a queued action or command and hands it to the subclass's doExecute. Actions reach
 * the queue through post, from other threads or from the loop itself when the host is unreachable
 * or a send fails. The flag setters raise a device event only when the value actually changes.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.communication;

import com.caldanix.g2s.egm.datamodel.engine.egm.EgmDataModelState;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.G2sCommandDestinationImpl;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.TransportState;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.net.Socket;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import uber.core.utils.SocketUtil;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.threads.ShortRunningThread;
import uber.prime.types.APICallResult;
import uber.prime.types.UberDuration;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The base class for all the Comm threads.
 */
public abstract class CommsThreadSkeleton extends ShortRunningThread {
	/**
	 * Kinds of work that can be queued; COMMAND_ACTION marks entries that carry a command, and the
	 * other values are posted as bare actions.
	 */
	@Deprecated // we shouldn't have a queue.  We will just use the concurrent package instead.
	protected enum CommsAction {
		COMMAND_ACTION, //
		COMMS_NOT_ONLINE_ERROR, //
		CONFIGURATION_CHANGED, // General event indicating configuration of comm device has changed.
		HOST_UNREACHABLE, //
		INBOUND_QUEUE_CLEARED, //
		INBOUND_QUEUE_OVERFLOW, //
		NETWORK_ERROR, // General network error occured.
		OUTBOUND_QUEUE_CLEARED, //
		OUTBOUND_QUEUE_OVERFLOW, //
		START_EGM, //
		STOP_EGM;
	}

	/**
	 * One queued item, holding either a command with its action fixed to COMMAND_ACTION or a bare
	 * action with no command.
	 */
	@Deprecated // we shouldn't have a queue.  We will just use the concurrent package instead.
	static class QueueEntry {
		private final CommsAction action;
		private final AbstractG2SCommand command;

		QueueEntry(final AbstractG2SCommand command) {
			// Rejecting null stops the command constructor from building a command entry that has
			// no command.
			this.command = ValidateUtils.notNull(command, "Command cannot be NULL.  Programmer mistake.");
			this.action = CommsAction.COMMAND_ACTION;
		}

		QueueEntry(final CommsAction action) {
			this.action = action;
			this.command = null;
		}

		@Override
		public String toString() {
			// Prints the action name with the command summary appended directly, with no
			// separator; any other action prints its name alone.
			return TextUtil.format("%s%s", this.action, this.action == CommsAction.COMMAND_ACTION ? this.command.toSummary() : "");
		}

		CommsAction getAction() {
			return this.action;
		}

		/**
		 * Empty for action-only entries, so callers must check isPresent before reading the
		 * command.
		 */
		UberOptional<AbstractG2SCommand> getCommand() {
			return UberOptional.ofNullable(this.command);
		}
	}

	private final CommunicationsDevice commsDevice;
	/**
	 * State this thread is bound to; the loop stops on its next check once the device reports any
	 * other state.
	 */
	private final CommunicationsState expectedState;
	/**
	 * Earliest time the next state command may go out; it starts at DateUtil.ZERO_CALENDAR and is
	 * moved forward by getStateCommandRetry after each send.
	 */
	private volatile Calendar nextStateCommand;
	/**
	 * Unbounded LinkedBlockingQueue, so offer in post does not block and any thread may add
	 * entries.
	 */
	private final LinkedBlockingQueue<QueueEntry> queue;
	/**
	 * Volatile so that shutdown and setRunning, called from other threads, are seen by the loop.
	 */
	private volatile boolean running;
	private final SmartEgmCommunicationsCommandHandlerSource source;
	/**
	 * Captured by execute; until then it is null, which makes shutdown do nothing and getName
	 * return "???".
	 */
	private volatile Thread thread;

	protected CommsThreadSkeleton(final SmartEgmCommunicationsCommandHandlerSource source, final CommunicationsDevice commsDevice, final CommunicationsState expectedState) {
		super(source);
		this.source = source;
		this.commsDevice = commsDevice;
		this.queue = new LinkedBlockingQueue<>();
		this.running = true;
		this.nextStateCommand = DateUtil.ZERO_CALENDAR;
		this.expectedState = expectedState;
	}

	@Override
	public final void execute() {
		infof("Thread Started: %s", Thread.currentThread().getName());
		this.thread = Thread.currentThread();

		// A failed validate only clears running; the loop condition then fails before the first
		// pass, while the start and stop messages are still logged.
		final boolean valid = validate();
		if (!valid) {
			errorf("The %s is not in a validate state. Exiting since we don't know what to do.", getName());
			this.running = false;
		}

		try {
			while (this.running && !this.thread.isInterrupted() && getCommsState() == this.expectedState) {
				// sendStateCommand is inside while{} loop so it is invoked periodically
				sendStateCommand();

				// The ten-second timeout means sendStateCommand is rechecked about every ten
				// seconds even when nothing is posted.
				final QueueEntry entry = this.queue.poll(10, TimeUnit.SECONDS);
				if (entry != null) {
					doExecute(entry);
				} else {
					debugf("Timed out waiting for queue entry.");
				}
			}
		} catch (InterruptedException e) {
			// An interrupt from shutdown usually arrives here while polling; this is the normal
			// stop path, so it is logged at info level.
			infof("Stopping %s.", getName());
		} catch (Throwable t) {
			// Any other failure, including one thrown by doExecute or sendStateCommand, ends the
			// loop here instead of propagating, and is logged with its stack trace.
			errorf(t, "%s thread died unexpectedly - %s", getClass().getName(), Thread.currentThread());
		}

		infof("Thread Stopped: %s", Thread.currentThread().getName());
		// Cleared on every exit path, so isRunning reports false once the loop has ended.
		this.running = false;
	}

	public String getName() {
		return this.thread == null ? "???" : this.thread.getName();
	}

	public void post(final CommsAction action) {
		this.queue.offer(new QueueEntry(action));
	}

	public void shutdown() {
		// The interrupt wakes a blocked poll, and the join then waits for the loop to finish.
		if (this.thread != null) {
			this.thread.interrupt();
			this.running = false;
			ThreadUtil.join(this.thread);
		}
	}

	protected CommunicationsDevice commsDevice() {
		return this.commsDevice;
	}

	/**
	 * The default sends nothing, so sendStateCommand is a no-op unless a subclass overrides this.
	 */
	protected UberOptional<AbstractG2SCommand> createStateCommand() {
		return UberOptional.empty();
	}

	protected abstract void doExecute(final QueueEntry entry);

	protected void generateEvent(final AbstractDevice device, final String event) {
		// An empty array means there are no associated devices for the event.
		this.source.generateEvent(device, event, new AbstractDevice[0]);
	}

	protected void generateEvent(final AbstractDevice device, final String event, final AbstractDevice[] associatedDevices) {
		this.source.generateEvent(device, event, associatedDevices);
	}

	protected void generateEvent(final AbstractDevice device, final String event, final boolean conditional) {
		this.source.generateEvent(device, event, conditional);
	}

	protected void generateEvent(final AbstractDevice device, final String event, final boolean conditionA, final boolean conditionB) {
		this.source.generateEvent(device, event, conditionA, conditionB);
	}

	protected CommunicationsDevice getCommsDevice() {
		return this.commsDevice;
	}

	protected CommunicationsState getCommsState() {
		return this.commsDevice.getCommsState();
	}

	protected TransportState getCommsTransportState() {
		return this.commsDevice.getStatus().getTransportState();
	}

	protected G2sCommandDestinationImpl getDestination(final Host host) {
		return getDestinationManager().getDestination(host);
	}

	protected G2sCommandDestinationImpl getDestinationAcceptable(final AbstractDevice device) {
		return getDestination(device.getHost());
	}

	protected DestinationManager getDestinationManager() {
		return this.source.getDestinationManager();
	}

	protected CommunicationsState getExpectedState() {
		return this.expectedState;
	}

	protected Host getHost(final HostId hostId) {
		return this.source.getHost(hostId);
	}

	protected SmartEgmCommunicationsCommandHandlerSource getSource() {
		return this.source;
	}

	/**
	 * The default resends at most once a day; subclasses can override this to repeat the state
	 * command more often.
	 */
	protected UberDuration getStateCommandRetry() {
		return UberDuration.C_1_DAY;
	}

	protected Thread getThread() {
		return this.thread;
	}

	protected boolean isRunning() {
		return this.running;
	}

	protected void logUnprocessedQueueEntry(final QueueEntry entry) {
		warnf("%s did not process %s.", getName(), entry.getAction());
	}

	protected void sendStateCommand() {
		final boolean timeToSend = DateUtil.after(this.nextStateCommand);
		infof("Send state command? %s", timeToSend);

		if (timeToSend) {
			final UberOptional<AbstractG2SCommand> stateCommand = createStateCommand();
			if (stateCommand.isPresent()) {
				infof("Comms command to send: %s", stateCommand.get().toSummary());

				// The ping is only tried while the transport is not up; when the transport is
				// already up, the command is sent without a ping.
				if (getCommsTransportState() == TransportState.TRANSPORT_UP || pingHost()) {
					// Getting here through a successful ping means the transport was not up;
					// marking it up raises G2S_CME121 through setCommsTransportState.
					if (getCommsTransportState() != TransportState.TRANSPORT_UP) {
						setCommsTransportState(TransportState.TRANSPORT_UP);
					}
					// The next send is scheduled before transmitting, so a failed send still waits
					// a full retry period; for one day that is 86,400,000 ms, while a duration
					// above Integer.MAX_VALUE ms (about 24.8 days) would wrap when cast to int.
					this.nextStateCommand = DateUtil.add(DateUtil.newInstance(), Calendar.MILLISECOND, (int) getStateCommandRetry().asMilliseconds());

					final AbstractG2SCommand command = stateCommand.get();
					final Host host = getHost(getCommsDevice().getHostId());
					final APICallResult result = this.source.transmitCommand(host, command);
					infof("Result of sending command %s.", result);
					setStateCommandResult(result);
				} else {
					infof("Host %s is unreachable.", getCommsDevice().getHostId());
					// nextStateCommand is not advanced here. The posted entry makes the next poll
					// return at once, so doExecute sees HOST_UNREACHABLE and the following pass
					// pings again.
					post(CommsAction.HOST_UNREACHABLE);
				}
			}
		}
	}

	protected void setCommsEgmEnabled(final boolean state) {
		// The old value is read first so an event fires only on a real change; for example, false
		// to true raises G2S_CME002, and true to true raises nothing.
		final boolean oldState = this.commsDevice.getStatus().isEgmEnabled();
		this.commsDevice.setEgmEnabled(state);
		if (oldState != state) {
			generateEvent(this.commsDevice, state ? "G2S_CME002" : "G2S_CME001");
		}
	}

	protected void setCommsHostEnabled(final boolean state) {
		// Same change-only rule: enabling raises G2S_CME004 and disabling raises G2S_CME003.
		final boolean oldState = this.commsDevice.getStatus().isHostEnabled();
		this.commsDevice.setHostEnabled(state);
		if (oldState != state) {
			generateEvent(this.commsDevice, state ? "G2S_CME004" : "G2S_CME003");
		}
	}

	protected void setCommsInboundOverflow(final boolean state) {
		// Change-only rule: overflow set raises G2S_CME104 and cleared raises G2S_CME105.
		final boolean oldState = this.commsDevice.getStatus().isInboundOverflow();
		this.commsDevice.setInboundOverflow(state);
		if (oldState != state) {
			generateEvent(this.commsDevice, state ? "G2S_CME104" : "G2S_CME105");
		}
	}

	protected void setCommsOutboundOverflow(final boolean state) {
		// Change-only rule: overflow set raises G2S_CME102 and cleared raises G2S_CME103.
		final boolean oldState = this.commsDevice.getStatus().isOutboundOverflow();
		this.commsDevice.setOutboundOverflow(state);
		if (oldState != state) {
			generateEvent(this.commsDevice, state ? "G2S_CME102" : "G2S_CME103");
		}
	}

	/** All the changing of the comms state should be through this method. */
	protected void setCommsState(final CommunicationsState state) {
		infof("Setting the comms state for %s to %s.", this.commsDevice, state);
		this.commsDevice.setCommsState(state);
	}

	protected void setCommsTransportState(final TransportState state) {
		final TransportState oldState = this.commsDevice.getStatus().getTransportState();
		this.commsDevice.setTransportState(state);
		if (oldState != state) {
			// The switch runs only on a change, so setting the same transport state again raises
			// no event and cannot throw.
			switch (state.getRealEnum()) {

				case TRANSPORT_DOWN:
					generateEvent(this.commsDevice, "G2S_CME122");
					break;

				case TRANSPORT_UP:
					generateEvent(this.commsDevice, "G2S_CME121");
					break;

				case HOST_UNREACHABLE:
					generateEvent(this.commsDevice, "G2S_CME120");
					break;

				default:
					// Reached only for a changed state outside the three handled values; by then
					// the new state has already been stored on the device.
					throw new UberRuntimeException("Unknown transport state of %s.", state);
			}
		}
	}

	protected void setEgmDataModelState(final EgmDataModelState dataModelState) {
		this.source.setEgmDataModelState(dataModelState);
	}

	protected void setRunning(final boolean running) {
		this.running = running;
	}

	protected void setStateCommandResult(final APICallResult result) {
		// Only an error is acted on, by posting NETWORK_ERROR for the subclass to handle; a
		// successful result posts nothing.
		if (result.isError()) {
			warnf("We got a network error in %s state. (%s)", getCommsState(), result.getMessage());
			post(CommsAction.NETWORK_ERROR);
		}
	}

	protected APICallResult transmitCommand(final G2sCommandDestinationImpl destination, final G2sCommand command) {
		final APICallResult result = this.source.transmitCommand(destination.getHost(), command);
		// A null from the source is swapped for a result built from a message, so this method
		// never returns null.
		return result != null ? result : new APICallResult("NULL result");
	}

	/**
	 * Returning false makes execute clear running, so the thread ends without a single loop pass.
	 */
	protected abstract boolean validate();

	/**
	 * Checks whether a socket can be opened to the host of the comms device.
	 */
	boolean pingHost() {
		// TODO: Instead of host, we want to test the Transport here as we don't get the host return...
		final URL url = UrlUtil.newInstance(getCommsDevice().getHost().getUrl());
		// java.net.URL reports -1 when no port is written, so the scheme's default is used
		// instead; for example, an https URL with no port gives 443.
		final int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
		try {
			// Opening and at once closing a socket is the whole check; any exception, such as a
			// refused connection, counts as unreachable.
			final Socket socket = SocketUtil.newSocket(url.getHost(), port);
			socket.close();
			return true;
		} catch (Exception e) {
			errorf("Host %s is not reachable at %s", getCommsDevice().getHost().toDisplayable(), getCommsDevice().getHost().getUrl());
			// for debugging added more information...
			errorf("-------------------------------------------------------------------");
			errorf("URL     : %s", url);
			errorf("URL.host: %s", url.getHost());
			errorf("port    : %d", port);
			errorf(e, "The exception");
			errorf("-------------------------------------------------------------------");
			return false;
		}
	}
}
