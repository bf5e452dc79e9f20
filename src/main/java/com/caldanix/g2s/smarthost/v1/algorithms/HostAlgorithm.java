package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.MeterSubscriptionSet;
import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;
import com.caldanix.g2s.smarthost.v1.egm.Ticket;
import com.caldanix.g2s.smarthost.v1.egm.TicketFilter;
import com.caldanix.g2s.smarthost.v1.egm.TicketResult;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.G2SError;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.MeterSubType;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.core.types.IdGenerator;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscription;
import com.caldanix.gsa.g2s.datamodel.bindings.eventhandler.EventHandlerDeviceEventSubscriptionImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.G2sMeterSubscriptionImpl;
import com.caldanix.gsa.g2s.datamodel.bindings.meters.MetersSubscriptionListImpl;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.dispatch.G2sCommandDispatcher;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutboundContainer;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.UberStringBuilder;
import uber.prime.types.jmx.UberJMXBeanException;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.ValidateUtils;

/**
 * This is the skeleton of all classes which implement business logic for a particular EGM within the Smart Host.
 * <p>
 * Incoming commands are queued by {@link #dispatch(QueueEntry)} and processed on this instance's own thread.  See
 * {@link #waitForMessage(long)} and {@link #processQueueEntry(QueueEntry)} to see how this threading model works.
 */
public abstract class HostAlgorithm<T extends HostAlgorithmConfig> extends LongRunningThreadSkeleton implements HostAlgorithmCommandHandlerSource {
	public static class HostAlgorithmException extends UberException {
		private static final long serialVersionUID = 1L;

		public HostAlgorithmException(final Exception e) {
			super(e, "%s", (Object) e.getMessage());
		}

		public HostAlgorithmException(final String msg) {
			super(msg);
		}
	}

	private static ModernLogger generateLogger(final HostAlgorithmConfig config, final CoreSmartHostEgm egm) {
		// A null egm gives "no-egm" as the id, but config must be non-null because its class and
		// title are read here.
		String id = egm == null ? "no-egm" : IdGenerator.generateId(egm.getCommsDevice());
		return LoggerFacade.getInstanceByClassName(config.getAlgorithmClass(), id + "-alg-" + config.getLoggerTitle());
	}

	/**
	 * Identity sentinel for the queue; it carries no command and must never reach
	 * processQueueEntry, which waitForMessage guarantees by mapping it to null.
	 */
	protected static final QueueEntry POISON_PILL = new QueueEntry(null, (AbstractG2SCommand) null);

	/** Default timeout for send commands, in ms */
	private static final long DEFAULT_DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis(30);

	/**
	 * 30 * 1000 = 30 000 ms. This value is also the poll timeout in execute().
	 */
	private static final long DEFAULT_EOD_BASE = 30 * 1000;

	/**
	 * 5 * 60 * 1000 = 300 000 ms, or five minutes.
	 */
	private static final long DEFAULT_PERIODIC_BASE = 5 * 60 * 1000;
	private static final long DEFAULT_PERIODIC_INTERVAL = 5 * 60 * 1000;

	/** Empty FilterTester which accepts all incoming commands */
	public static final TicketFilter ACCEPT_ALL = (fr1, fr2) -> true;

	/** Core of the data model for the algorithm */
	private final CoreSmartHostEgm egm;

	/** The config for this instance.  Algorithms usually extend the {@link HostAlgorithmConfig} object for more specific config. */
	private final T config;

	/** The dispatcher for commands.  It splits commands to the command handling libraries to process */
	private HostG2sCommandDispatcher commandDispatcher;

	/** The command handlers which are assigned to dispatch this instance's queued messages */
	private final List<HostAlgorithmCommandHandlerSkeleton<? extends HostAlgorithmConfig>> commandHandlers;

	/** Our event subscriptions */
	private final EventSubManager eventSubManager;

	/** End-of-day meter subscriptions */
	private MeterSubscriptionSet meterEodSubscriptions;

	/** periodic meter subscriptions */
	private MeterSubscriptionSet meterPeriodicSubscriptions;

	/** Hook which allows another algorithm provide events to this one */
	private ProxyDispatcher proxyDispatcher;

	/** Queue of commands we are processing */
	private final LinkedBlockingDeque<QueueEntry> queue;

	/** Whether init() has been called */
	private volatile boolean initCalled;

	/** The MBean for this algorithm */
	private volatile HostAlgorithmMXBeanSkeleton<? extends HostAlgorithm<? extends HostAlgorithmConfig>> mbean;

	/** Default timeout for send commands, in ms */
	private long defaultTimeout;

	/** Tickets that are listening to filter commands which comes into the system */
	private final List<Ticket> tickets;

	/** Constructor used for reflective instantiation */
	@ClassUtil.NewInstanceConstructor
	public HostAlgorithm(final T config, final CoreSmartHostEgm egm) {
		// The thread title follows the same pattern generateLogger builds, but "no-egm" here
		// replaces the whole title, while the logger name still gets the "-alg-" suffix.
		super(
				egm == null ? "no-egm" : IdGenerator.generateId(egm.getCommsDevice()) + "-alg-" + config.getLoggerTitle(),
				generateLogger(config, egm));

		// The check comes after super(...), which already dereferences config, so a null config
		// fails there first.
		ValidateUtils.notNull(config);

		this.config = config;
		this.egm = egm;

		defaultTimeout = DEFAULT_DEFAULT_TIMEOUT;

		queue = new LinkedBlockingDeque<>();

		// A concurrent list, because dispatch iterates and removes tickets on the caller's thread
		// while create*Ticket may add from the algorithm's thread.
		this.tickets = CollectionUtil.newConcurrentArrayList("tickets");

		eventSubManager = new EventSubManager();
		commandHandlers = new ArrayList<>();
	}

	/**
	 * The base algorithm (no type) looks for command handlers and crafts event subscriptions.
	 */
	public void computeEventSubscriptions() {
		eventSubManager.computeEventSubscriptions();
	}

	/**
	 * Builds the end-of-day meter subscriptions, covering all devices
	 */
	public void computeMeterEodSubscriptions() {
		List<G2sMeterSubscriptionImpl> subs = new ArrayList<>();
		// A single ALL identifier is shared by all four meter list arguments, so every device type
		// is included.
		subs.add(new G2sMeterSubscriptionImpl(G2sDeviceIdentifier.ALL, true));

		meterEodSubscriptions = new MeterSubscriptionSet();
		// The outer MetersSubscriptionListImpl wraps a second one built from the same arguments.
		// EOD uses a 5-minute interval, a 0 periodic base and a 30 000 ms EOD base, the mirror of
		// the periodic set below.
		meterEodSubscriptions.add(new MetersSubscriptionListImpl(
				new MetersSubscriptionListImpl(
						MeterSubType.ON_EOD,
						DEFAULT_PERIODIC_INTERVAL,
						0,
						DEFAULT_EOD_BASE,
						subs,
						subs,
						subs,
						subs)));
	}

	/**
	 * Builds the periodic meter subscriptions, covering all devices
	 */
	public void computeMeterPeriodicSubscriptions() {
		List<G2sMeterSubscriptionImpl> subs = new ArrayList<>();
		subs.add(new G2sMeterSubscriptionImpl(G2sDeviceIdentifier.ALL, true));

		meterPeriodicSubscriptions = new MeterSubscriptionSet();
		// Periodic subscriptions use a 5-minute interval from a periodic base of 0 (the base must
		// be below the interval), with an EOD base of 0.
		meterPeriodicSubscriptions.add(
				new MetersSubscriptionListImpl(
						MeterSubType.ON_PERIODIC,
						DEFAULT_PERIODIC_INTERVAL,
						0,
						0,
						subs,
						subs,
						subs,
						subs));
	}

	/**
	 * Creates and registers a ticket.  When a dispatched queue entry matches the ticket, the ticket receives that
	 * entry instead of the queue.
	 *
	 * @param summary The summary of the Ticket
	 * @param filter The function which is used to tell if a queue entry matches this ticket
	 * @return a Ticket instance
	 */
	public Ticket createTicket(final String summary, final TicketFilter filter) {
		Ticket ticket = new Ticket(summary, filter);
		tickets.add(ticket);
		return ticket;
	}

	/**
	 * Hands the entry to the first matching ticket, or queues it for processing
	 *
	 * @param queueEntry The {@link QueueEntry}
	 */
	public void dispatch(final QueueEntry queueEntry) {
		QueueEntry newQueueEntry = queueEntry;
		// A matching ticket consumes the entry and is removed
		if (!tickets.isEmpty()) {
			for (Ticket ticket : tickets) {
				if (ticket.isMatch(newQueueEntry)) {
					ticket.update(newQueueEntry);
					// The loop returns right after removing, so the list is not iterated again
					// after it changes.
					tickets.remove(ticket);
					return;
				}
			}
		}

		// Entries with no matching ticket, including the poison pill from setRunning, are
		// processed in arrival order on this instance's thread.
		queue.add(newQueueEntry);
	}

	/**
	 * Poll a queue of incoming g2s messages from the core to process the incoming messages into games specific actions
	 *
	 * @throws Exception when processing a queue entry fails
	 */
	public void execute() throws Exception {
		// DEFAULT_EOD_BASE (30 000 ms) is reused as the poll timeout, so when idle this returns
		// about every 30 s and lets the thread loop re-check whether it is still running.
		QueueEntry queueEntry = waitForMessage(DEFAULT_EOD_BASE);

		// Nothing arrived before the timeout
		if (queueEntry == null) {
			return;
		}

		try {
			processQueueEntry(queueEntry);
		} catch (Exception e) {
			// The exception is logged with the entry and then rethrown, so the thread skeleton
			// decides whether one bad entry stops the loop.
			errorf("We caught an exception processing queue entry %s", queueEntry);
			throw e;
		}
	}

	/** {@inheritDoc} */
	@Override
	public Collection<AbstractDevice> getAllDevices() {
		return egm.getAllDevices();
	}

	/** {@inheritDoc} */
	@Override
	public <K extends AbstractDevice> Collection<K> getAllDevices(final Class<K> clazz) {
		return egm.getAllDevices(clazz);
	}

	/** {@inheritDoc} */
	@Override
	public <K extends AbstractDevice> Collection<K> getAllDevices(final Class<K> clazz, final DeviceId deviceId) {
		return egm.getAllDevices(clazz, deviceId);
	}

	/** {@inheritDoc} */
	public <K extends AbstractDevice> Collection<K> getAllDevices(final Class<K> clazz, final HostId ownerHostId) {
		return egm.getAllDevices(clazz, ownerHostId);
	}

	/** {@inheritDoc} */
	@Override
	public Collection<AbstractDevice> getAllDevices(final DeviceClass deviceClass) {
		return egm.getAllDevices(deviceClass);
	}

	/** {@inheritDoc} */
	@Override
	public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filterDevice) {
		return egm.getAllDevices(filterDevice);
	}

	/** {@inheritDoc} */
    public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filterDevice, final HostId hostId, final boolean ownerOnly) {
        return egm.getAllDevices(filterDevice, hostId, ownerOnly);
    }

	/** {@inheritDoc} */
	@Override
	public <K extends AbstractDevice> Collection<K> getAllOwnedDevices(final Class<K> clazz) {
		return egm.getAllOwnedDevices(clazz);
	}

	/**
	 * Return the {@link BusinessLogic} object
	 *
	 * @return the {@link BusinessLogic} object
	 */
	public abstract BusinessLogic<T> getBusinessLogicMain();

	/**
	 * Because all real algorithms have to register their command handlers, The algorithm provides a convenience wrapper here.
	 *
	 * @param clazz The class of the handler you want
	 * @return the configured handler instance
	 */
	public <K extends HostAlgorithmCommandHandlerSkeleton<? extends HostAlgorithmConfig>> K getCommandHandler(final Class<K> clazz) {
		ValidateUtils.notNull(commandDispatcher, "The command dispatcher has not yet been created");
		return commandDispatcher.getCommandHandler(clazz);
	}

	/**
	 * Return the {@link CommunicationsDevice} instance
	 *
	 * @return the comms device
	 */
	public CommunicationsDevice getCommsDevice() {
		return egm.getCommsDevice();
	}

	/** {@inheritDoc} */
	@Override
	public T getConfig() {
		return config;
	}

	/**
	 * Retrieve a device of specific type using its device id
	 *
	 * @param clazz The expected class of device
	 * @param deviceId The identifier of the device
	 * @return the device
	 */
	@Override
	public <K extends AbstractDevice> K getDevice(final Class<K> clazz, final DeviceId deviceId) {
		return egm.getDevice(clazz, deviceId);
	}

	/**
	 * Retrieve a device of specific type using its host id
	 *
	 * @param clazz The expected class of device
	 * @param hostId The host id of the device
	 * @return the device
	 */
	@Override
	public <K extends AbstractDevice> K getDevice(final Class<K> clazz, final HostId hostId) {
		return egm.getDevice(clazz, hostId);
	}

	/** {@inheritDoc} */
	@Override
	public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier) {
		return egm.getDevice(deviceIdentifier);
	}

	/** {@inheritDoc} */
	public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier, final boolean isNullOk) {
		return egm.getDevice(deviceIdentifier, isNullOk);
	}

	/**
	 * @return The EGM this algorithm works with
	 */
	@Override
	public CoreSmartHostEgm getEgm() {
		return egm;
	}

	/**
	 * @return The unique device identifier for the algorithm
	 */
	@Override
	public EgmId getEgmId() {
		return egm.getEgmId();
	}

	/** {@inheritDoc} */
	@Override
	public <K extends AbstractDevice> K getFirstDevice(final Class<K> clazz) {
		return egm.getFirstDevice(clazz);
	}

	@Override
	public HostId getHostId() {
		return config.getHostId();
	}

	/**
	 * meterEodSubscriptions accessor
	 *
	 * @return the meter EOD subscriptions
	 */
	public MeterSubscriptionSet getMeterEodSubscriptions() {
		return meterEodSubscriptions;
	}

	/**
	 * meterPeriodicSubscriptions accessor
	 *
	 * @return the periodic meter subscriptions
	 */
	public MeterSubscriptionSet getMeterPeriodicSubscriptions() {
		return meterPeriodicSubscriptions;
	}

	@Override
	public G2SSchemaVersion getSchemaVersion() {
		return egm.getSchemaVersion();
	}

	/**
	 * Get a listing of our subscriptions
	 *
	 * @return a collection
	 */
	public Collection<? extends EventHandlerDeviceEventSubscription> getSubscriptions() {
		return eventSubManager.getSubscriptions(false);
	}

	/**
	 * Marks the algorithm as initialized.
	 *
	 * @throws HostAlgorithmException on any error related to host algorithm initialization
	 */
	public void init() throws HostAlgorithmException {
		initCalled = true;
	}

	/**
	 * The default implementation of initAlgorithm does nothing and returns true.
	 *
	 * @return true if no errors or problems, false otherwise
	 */
	public boolean initAlgorithm() {
		return true;
	}

	/**
	 * Is this device known in the Host Algorithm data model
	 *
	 * @param deviceIdentifier The identifier of the device
	 * @return true if we have the device in question
	 */
	public boolean isDeviceKnown(final G2sDeviceIdentifier deviceIdentifier) {
		return egm.isDeviceKnown(deviceIdentifier);
	}

	@Override
	public void logIt(final TransportAPICallResult result, final String message, final Object... args) {
		egm.logIt(result, message, args);
	}

	/**
	 * Pretty output about the result of a call
	 *
	 * @param result The response result which contains the response
	 * @param msg The message to display prior to the pretty string output from results.toS
	 */
	@SuppressWarnings("unused")
	public <K extends AbstractG2SCommand> void logResult(final ResponseAPICallResult2<K> result, final String msg) {
		if (!result.isError()) {
			return;
		}

		UberStringBuilder sb = new UberStringBuilder();
		sb.append(msg);
		sb.append(" Result: ");
		sb.append(result);
		errorf("%s", sb.toString());
	}

	/**
	 * Pretty output about the result of a ticket
	 *
	 * @param result The ticket result which contains the response
	 * @param msg The message to display prior to the pretty string output from result.toS
	 */
	@SuppressWarnings("unused")
	public void logResult(final TicketResult result, final String msg) {
		if (!result.isError()) {
			return;
		}

		UberStringBuilder sb = new UberStringBuilder();
		sb.append(msg);
		sb.append(" Result: ");
		sb.append(result);
		errorf("%s", sb.toString());
	}

	/**
	 * Pretty output about the result of a call
	 *
	 * @param result The response result which contains the response
	 * @param msg The message to display prior to the pretty string output from results.toS
	 */
	@SuppressWarnings("unused")
	public void logResult(final TransportAPICallResult result, final String msg) {
		if (!result.isError()) {
			return;
		}

		UberStringBuilder sb = new UberStringBuilder();
		sb.append(msg);
		sb.append(" Result: ");
		sb.append(result);
		errorf("%s", sb.toString());
	}

	/**
	 * Let an algorithm know that the state changed without posting an event
	 *
	 * @param newCommsState The comms state that the algorithm will eventually enter
	 */
	public void notifyCommsStateChange(final CommunicationsState newCommsState) {
		// Nothing to do by default
	}

	/**
	 * Parse a message according to the schema the EGM is currently configured for
	 *
	 * @param msg The message that came from the core
	 * @return the message object
	 */
	public G2sMessage parseMessage(final ResponseAPICallResult msg) {
		return egm.parseMessage(msg);
	}

	/**
	 * Parse a message according to the schema the EGM is currently configured for
	 *
	 * @param msg The message that came from the core
	 * @return the message object
	 */
	public G2sMessage parseMessage(final TransportMessageInbound msg) {
		return egm.parseMessage(msg);
	}

	/**
	 * Send a message directly to the message bus
	 *
	 * @param event The event to send
	 */
	@Override
	public void postEvent(final AbstractMBEvent event) {
		MessageBusFactoryImpl.getInstance().getInstance(event.getKey()).post(event);
	}

	/**
	 * Send a message directly to the meta message bus
	 *
	 * @param event The event to send
	 */
	@Override
	public void postEventToMetaBus(final AbstractMBEvent event) {
		MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS).post(event);
	}

	/**
	 * Creates and publishes this algorithm's MBean, if it has not been created yet
	 */
	public void publishMBean() {
		// mbean is only set here, so repeated calls publish once. The check-then-set is not
		// atomic, so two concurrent first calls could each create one.
		if (mbean == null) {
			mbean = createMBean();

			try {
				// The object name joins the EGM id and the host id, so each EGM/host pair gets its
				// own MBean.
				mbean.publishSelf(
						"com.caldanix:Thing=The HDK,Type="
								+ getEgmId().toMXBeanName()
								+ ",Host ID="
								+ egm.getHostId().getValue());
				debugf("Published %s", mbean);
			} catch (UberJMXBeanException e) {
				errorf(e, "Unable to publish host algorithm MBean %s", mbean);
			}
		}
	}

	/**
	 * Creates the command dispatcher, registers the command handlers with it and creates the proxy dispatcher.
	 */
	public void registerCommandDispatcher() {
		commandDispatcher = createCommandDispatcher();
		registerCommandHandlers();
		// An empty dispatcher here means registerCommandHandlers added nothing. Every command is
		// then rejected by supportsCommand in processQueueEntry.
		if (commandDispatcher.isEmpty()) {
			warnf(
					"The command handler %s did not register any command handlers.  This is almost always a programming error.",
					this.getClass().getSimpleName());
		}

		// Created after the handlers are registered. It is null when proxying is disabled, and
		// sendToProxy checks the same config flag before using it.
		proxyDispatcher = createProxyDispatcher();
	}

	/**
	 * Logs the message and sends a G2S error in response to the request.
	 *
	 * @param logMessage The message to log
	 * @param request The request being answered
	 * @param errorCode The G2S error code
	 * @param errorText The G2S error text
	 */
	@Override
	public void sendErrorResponse(final String logMessage, final AbstractG2SCommand request, final String errorCode, final String errorText) {

		// logMessage must not be null. An empty message is reported, but the error response is
		// still sent.
		if (logMessage.isEmpty()) {
			errorf(
					"Ooops, someone called HostAlgorithm.sendErrorResponse() with an empty logMessage parameter.  Please tell Robin.");
		}

		errorf("%s", logMessage); // Always

		try {
			// If the request cannot be turned into a G2S message, the error is logged and no
			// response is sent.
			G2SError response = new G2SError(request.toG2sMessage(), errorCode, errorText);
			sendResponse(request, response);
		} catch (G2SMessageValidationException e) {
			errorf(e, "Unable to generate G2S Error");
		}
	}

	@Override
	public ResponseAPICallResult sendNotification(final AbstractG2SCommand notification) {
		checkIfInit();
		return egm.sendNotification(notification);
	}

	/** {@inheritDoc} */
	@Override
	public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(final AbstractG2SCommand request, final Class<K> clazz) {
		checkIfInit();
		// Sends use defaultTimeout for both the timeout and the time-to-live; it starts at 30 s
		// and subclasses can change it with setDefaultTimeout.
		return sendRequest(defaultTimeout, defaultTimeout, request, clazz);
	}

	@Override
	public ResponseAPICallResult sendRequest(final AbstractG2SCommand request, final String expectedResponse) {
		checkIfInit();
		return sendRequest(defaultTimeout, defaultTimeout, request, expectedResponse);
	}

	/** {@inheritDoc} */
	@Override
	public <K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(
			final long timeout,
			final long timeToLive,
			final AbstractG2SCommand request,
			final Class<K> clazz) {
		checkIfInit();
		return egm.sendRequest(timeout, timeToLive, request, clazz);
	}

	public ResponseAPICallResult sendRequest(final long timeout, final long timeToLive, final AbstractG2SCommand request, final String expectedResponse) {
		checkIfInit();
		return egm.sendRequest(timeout, timeToLive, request, expectedResponse);
	}

	/** {@inheritDoc} */
	public TransportAPICallResult sendRequest(final long timeToLive, final TransportMessageOutbound container) {
		checkIfInit();
		// The single timeToLive argument is passed as both the timeout and the time-to-live.
		return egm.sendRequest(timeToLive, timeToLive, container);
	}

	/** {@inheritDoc} */
	public TransportAPICallResult sendRequest(final long timeToLive, final TransportMessageOutboundContainer request) {
		checkIfInit();
		return egm.sendRequest(timeToLive, timeToLive, request);
	}

	/** {@inheritDoc} */
	@Override
	public TransportAPICallResult sendResponse(final TransportMessageInbound request, final TransportMessageOutbound response) {
		checkIfInit();
		return egm.sendResponse(request, response);
	}

	/**
	 * When stopping, a poison pill is queued to wake up the waiting thread
	 */
	@Override
	public void setRunning(final boolean running) {
		super.setRunning(running);
		if (!running) {
			// The pill is queued after the running flag is cleared so a thread blocked in poll()
			// wakes at once and sees that it should stop, rather than waiting up to the full poll
			// timeout.
			queue.add(POISON_PILL);
		}
	}

	/**
	 * Starts every registered command handler
	 */
	public void startCommandHandlers() {
		// Only handlers added through registerCommandHandler are started, in registration order.
		for (HostAlgorithmCommandHandlerSkeleton<? extends HostAlgorithmConfig> commandHandler : commandHandlers) {
			commandHandler.start();
		}
	}

	/**
	 * Stops the command dispatcher
	 */
	public void stopAlgorithm() {
		// commandDispatcher must exist; stopping before registerCommandDispatcher has run throws
		// NullPointerException, including from threadExitting.
		commandDispatcher.stop();
	}

	/**
	 * THe host algorithm must support each command family someone handles
	 *
	 * @param deviceClass The command family to check
	 * @return true if the command family should be sent to this algorithm
	 */
	public boolean supportsClass(final DeviceClass deviceClass) {
		// Reports false until registerCommandDispatcher has run, so the algorithm claims no device
		// classes before then.
		if (commandDispatcher == null) {
			return false;
		}
		return commandDispatcher.supportsClass(deviceClass);
	}

	/**
	 * Some algorithms may not support all commands.
	 *
	 * @param commandName The qualified command name
	 * @return true if we have a handler
	 */
	public boolean supportsCommand(final String commandName) {
		if (commandDispatcher == null) {
			return false;
		}
		return commandDispatcher.supportsCommand(commandName);
	}

	@Override
	public String toString() {
		return "#" + this.getSerialNumber() + ", running=" + isRunning() + ", egm=" + egm;
	}

	/**
	 * Unpublishes this algorithm's MBean, if it was created
	 */
	public void unpublishMBean() {
		if (mbean != null) {
			try {
				mbean.unpublishSelf();
				debugf("Unpublished %s", mbean);
			} catch (UberJMXBeanException e) {
				errorf(e, "Unable to unpublish host algorithm MBean %s", mbean);
			}
		}
	}

	public boolean wantsEvent(final EventHandlerEventReport eventReport) {
		return eventSubManager.wantsEvent(eventReport);
	}

	/**
	 * Logs an error if init() has not been called yet
	 */
	protected void checkIfInit() {
		// Sends are not blocked before init(); the missing call is only logged and the send goes
		// ahead.
		if (initCalled) {
			return;
		}
		errorf("Uh-oh, the algorithm %s did not have its init() method called", this.getClass());
	}

	/**
	 * Create the object that will send messages to command handlers.
	 *
	 * @return the dispatcher instance
	 */
	@SuppressWarnings("static-method")
	// Extension Point
	protected HostG2sCommandDispatcher createCommandDispatcher() {
		return new HostG2sCommandDispatcher(new DispatcherDeviceSourceImpl());
	}

	protected Ticket createEventTicket(final String eventCode) {
		// An event ticket matches an eventHandler.eventReport carrying this event code. Like every
		// ticket, it is removed after its first match.
		Ticket ticket = new Ticket("eventHandler.eventReport", eventCode);
		tickets.add(ticket);
		return ticket;
	}

	/**
	 * Create the MBean for this algorithm
	 *
	 * @return the MBean
	 */
	@SuppressWarnings("static-method")
	protected HostAlgorithmMXBeanSkeleton<? extends HostAlgorithm<T>> createMBean() {
		return new HostAlgorithmMXBeanImpl<>(this);
	}

	protected Ticket createMessageTicket(final String summary) {
		Ticket ticket = new Ticket(summary);
		tickets.add(ticket);
		return ticket;
	}

	protected final HostG2sCommandDispatcher getCommandDispatcher() {
		return commandDispatcher;
	}

	protected long getDefaultTimeout() {
		return defaultTimeout;
	}

	/**
	 * Get the object that can help list or add subs
	 *
	 * @return subscription manager
	 */
	protected HostAlgorithm<T>.EventSubManager getEventSubManager() {
		return eventSubManager;
	}

	protected <K extends AbstractDevice> K getFirstOwnedDevice(final Class<K> clazz) {
		// Devices are checked in the order egm returns them; null means no device of this class is
		// owned by this host.
		for (K device : egm.getAllDevices(clazz)) {
			if (device.isDeviceOwner(getHostId())) {
				return device;
			}
		}
		return null;
	}

	/**
	 * Logs that the thread has started
	 */
	protected void initThread() {
		debugf("%s thread has started.", getTitle());
	}

	/**
	 * This is the handler which takes the messages and dispatches the commands to the expert data processing packages.
	 *
	 * @param queueEntry The entry to process
	 * @throws G2sCommandDispatcher.G2sCommandDispatcherException when the command dispatcher fails
	 */
	protected void processQueueEntry(final QueueEntry queueEntry) throws G2sCommandDispatcher.G2sCommandDispatcherException {
		String commandName = queueEntry.getQualifiedCommandName();

		// Entries can be queued before registerCommandDispatcher runs; such entries are logged and
		// dropped, not retried.
		if (commandDispatcher == null) {
			warnf("There is no command dispatcher for command %s", commandName);
			return;
		}

		if (!supportsCommand(commandName)) {
			warnf("Algorithm somehow received an unsupported command: %s", commandName);
			return;
		}

		// The proxy is consulted only for commands this algorithm itself supports. A true result
		// means the proxy dispatched it, so the local handlers never see it.
		if (sendToProxy(queueEntry)) {
			// Proxy was interested, process it no further
			return;
		}

		commandDispatcher.dispatch(queueEntry.getCommsManager(), queueEntry.getCommand());
	}

	/**
	 * Registers a command handler with the dispatcher and keeps it so that it can be started
	 *
	 * @param commandHandler The handler to register
	 */
	protected void registerCommandHandler(final HostAlgorithmCommandHandlerSkeleton<? extends HostAlgorithmConfig> commandHandler) {
		// The handler is registered with the dispatcher and also kept locally so
		// startCommandHandlers can start it; commandDispatcher must already be created.
		commandDispatcher.registerCommandHandler(commandHandler);
		commandHandlers.add(commandHandler);
	}

	/**
	 * Register Command Handlers so that you can dispatch to their handle method
	 */
	protected void registerCommandHandlers() {
		// Nothing to register by default
	}

	/**
	 * Set the default timeout
	 *
	 * @param defaultTimeout The default timeout for the host algorithm
	 */
	protected void setDefaultTimeout(final long defaultTimeout) {
		this.defaultTimeout = defaultTimeout;
	}

	/**
	 * Release any resources
	 */
	protected void threadExitting() {
		debugf("%s thread has stopped.", getTitle());
		stopAlgorithm();
	}

	/**
	 * Wait for a message to process in the queue
	 *
	 * @param timeout The amount of time to wait before returning from the dequeue attempt
	 *
	 * @return a queue entry, or null on timeout, poison pill or interruption
	 */
	protected QueueEntry waitForMessage(final long timeout) {
		try {
			QueueEntry entry = queue.poll(timeout, TimeUnit.MILLISECONDS);
			// POISON_PILL is compared by identity, so only the shared constant added by
			// setRunning(false) is treated as a wake-up; it returns null like a timeout so the
			// caller re-checks isRunning() instead of processing it.
			if (entry != POISON_PILL) {
				return entry;
			}

			return null;
		} catch (InterruptedException e) {
			// Interruption is treated as a stop request: setRunning(false) also queues another
			// poison pill, which the next poll consumes and discards.
			setRunning(false);
			return null;
		}
	}

	/**
	 * Create the proxy dispatcher named in the config, falling back to the base {@link ProxyDispatcher}
	 *
	 * @return the proxy dispatcher, or null if proxying is disabled
	 */
	private ProxyDispatcher createProxyDispatcher() {
		if (!config.isProxyEnabled()) {
			return null;
		}

		try {
			String className = config.getProxyClassName();
			// A configured proxy class must have a constructor taking HostAlgorithmConfig. If
			// loading or construction fails, the stack trace is printed and the base
			// ProxyDispatcher is used, so proxying stays enabled.
			Class<? extends ProxyDispatcher> clazz = ClassUtil.forName(className);
			ClassUtil.UberConstructor<? extends ProxyDispatcher> constructor = ClassUtil.getConstructor(clazz, new Class[]{HostAlgorithmConfig.class});
			return (ProxyDispatcher) constructor.newInstance(new Object[]{config});
		} catch (ClassUtil.ClassUtilException e) {
			SystemUtil.printStackTrace(e);
			return new ProxyDispatcher(config);
		}
	}

	/**
	 * Offer the entry to the proxy dispatcher
	 *
	 * @param queueEntry The entry to offer
	 * @return true if the proxy took the command
	 */
	private boolean sendToProxy(final QueueEntry queueEntry) {
		if (!config.isProxyEnabled()) {
			return false;
		}

		// Both interest and a successful dispatch are required; if the proxy is interested but its
		// dispatch returns false, the command still goes to the local dispatcher.
		if (!proxyDispatcher.isInterestedInCommand(queueEntry.getCommand())) {
			return false;
		}

		if (!proxyDispatcher.dispatch(queueEntry.getCommsManager(), queueEntry.getCommand())) {
			return false;
		}

		return true;
	}

	private class DispatcherDeviceSourceImpl extends G2sCommandDispatcher.DispatcherDeviceSourceSkeleton {
		DispatcherDeviceSourceImpl() {
		}

		@Override
		public Collection<AbstractDevice> getAllDevices(final G2sDeviceIdentifier filter) {
			return HostAlgorithm.this.getAllDevices(filter);
		}

		@Override
		public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier) {
			return HostAlgorithm.this.getDevice(deviceIdentifier);
		}

		@Override
		public AbstractDevice getDevice(final G2sDeviceIdentifier deviceIdentifier, final boolean nullIsOk) {
			return HostAlgorithm.this.getDevice(deviceIdentifier, nullIsOk);
		}

		@Override
		public boolean isDeviceKnown(final G2sDeviceIdentifier deviceIdentifier) {
			return HostAlgorithm.this.isDeviceKnown(deviceIdentifier);
		}

	}

	private class EventSubManager {
		private final Map<String, EventSubscriptionFilterSet.EventSubscriptionFilter> eventSubscriptionFilters;

		/** Keys of events already found to be wanted */
		private final Set<String> handledEvents;

		EventSubManager() {
			eventSubscriptionFilters = CollectionUtil.newMap("eventSubscriptionFilters", String.class);
			handledEvents = CollectionUtil.newSet("handledEvents", String.class);
		}

		@Override
		public String toString() {
			return "EventSubManager( filters=" + eventSubscriptionFilters.size() + ", handledEvents=" + handledEvents.size() + " )";
		}

		void computeEventSubscriptions() {
			// Subscriptions come from the registered handlers, so registerCommandDispatcher must
			// run first; otherwise this only warns and leaves the filters empty.
			if (getCommandDispatcher() == null) {
				warnf("computeEventSubscriptions was called WITHOUT a command dispatcher");
				return;
			}

			for (HostAlgorithmCommandHandlerSkeleton<? extends HostAlgorithmConfig> commandHandler : getCommandDispatcher().getCommandHandlers()) {
				EventSubscriptionFilterSet filterSet = commandHandler.getEventSubscriptionFilterSet();
				if (filterSet != null) {
					for (EventSubscriptionFilterSet.EventSubscriptionFilter eventFilter : filterSet.getFilters()) {
						infof("Event Subscription: %s", eventFilter);
						// Filters are keyed by getKey(), so when two handlers supply the same key
						// the later handler's filter replaces the earlier one. Calling this again
						// adds to the map and never removes old filters.
						eventSubscriptionFilters.put(eventFilter.getKey(), eventFilter);
					}
				}
			}
		}

		Collection<? extends EventHandlerDeviceEventSubscription> getSubscriptions(final boolean includeInternalSubs) {
			List<EventHandlerDeviceEventSubscription> result = new ArrayList<>();
			for (EventSubscriptionFilterSet.EventSubscriptionFilter eventSub : eventSubscriptionFilters.values()) {
				// Internal filters are left out unless asked for; getSubscriptions() on the outer
				// class always passes false.
				if (eventSub.isInternal() && !includeInternalSubs) {
					continue;
				}
				result.add(eventSub);
			}
			return result;
		}

		/**
		 * Lets an algorithm figure out if an algorithm is interested in an event.
		 *
		 * @param eventReport The event
		 * @return True if the event is of interest.
		 */
		boolean wantsEvent(final EventHandlerEventReport eventReport) {
			G2sDeviceIdentifier device = eventReport.getEventReport().getDevice();
			String eventCode = eventReport.getEventCode();

			// Is this device-specific event code interesting?
			String originalKey = EventHandlerDeviceEventSubscriptionImpl.SubscriptionKeyUtils.makeKey(device, eventCode);
			// handledEvents caches only positive answers, keyed by the device-specific key, so
			// later reports from the same device and code skip the class-level lookups. Negative
			// answers are not cached and are recomputed each time.
			if (handledEvents.contains(originalKey)) {
				return true;
			}
			if (eventSubscriptionFilters.containsKey(originalKey)) {
				handledEvents.add(originalKey);
				return true;
			}

			// Aren't we subscribed at the device class level?
			String key = EventHandlerDeviceEventSubscriptionImpl.SubscriptionKeyUtils.makeKey(device.getDeviceClass(), DeviceId.ALL_DEVICES, eventCode);
			if (eventSubscriptionFilters.containsKey(key)) {
				// Because the cache is never cleared, a device/code pair stays wanted even if
				// computeEventSubscriptions later drops the filter that matched it.
				handledEvents.add(originalKey);
				return true;
			}

			// Subscribed to all events of the device class?
			key = EventHandlerDeviceEventSubscriptionImpl.SubscriptionKeyUtils.makeKey(
					device.getDeviceClass(),
					DeviceId.ALL_DEVICES,
					"G2S_all");
			if (eventSubscriptionFilters.containsKey(key)) {
				handledEvents.add(originalKey);
				return true;
			}

			return false;
		}
	}
}
