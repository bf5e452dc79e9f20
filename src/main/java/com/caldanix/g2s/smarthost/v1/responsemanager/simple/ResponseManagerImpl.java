package com.caldanix.g2s.smarthost.v1.responsemanager.simple;

import com.caldanix.g2s.smarthost.v1.egm.QueueEntry;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.mbevents.ResponseManagerConfigMBEvent;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.mbevents.ResponseManagerSetActiveMBEvent;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses.ResponseSkeleton;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.messagebus.MessageBus;
import com.caldanix.gsa.messagebus.MessageBusFactoryImpl;
import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.concurrent.ExecutorUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.threads.ShortRunningThread;
import uber.prime.utils.ThreadUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.ValidateUtils;

/**
 * Each instance checks its own copy of the sequence number against the shared counter, so bumping
 * NEXT_SEQUENCE_NUMBER makes every instance reset its configuration on its next execute call.
 */
public class ResponseManagerImpl extends LoggerProvider implements ResponseManager {

	/**
	 * Contains the next sequence number to be assigned to an instance of the
	 * ResponseManager.
	 */
	protected static final AtomicLong NEXT_SEQUENCE_NUMBER = new AtomicLong(1);

	/**
	 * Indicates whether the response manager feature is enabled.
	 */
	private static volatile boolean enabled = true;

	/**
	 * Contains the next serial number to assign to the instance of a
	 * ResponseManager.
	 */
	private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong(1);

	/**
	 * Returns the name of the configuration file used for the RM.
	 * @return The name of the configuration file.
	 */
	public static String getConfigFile() {
		return UberEnvironment.getLogFile("response-manager-config.xml");
	}

	/**
	 * This only posts an event on the meta message bus. Whatever handles
	 * ResponseManagerSetActiveMBEvent decides what to do with the name.
	 */
	public static void setActiveResponseConfigureFile(final String activeResponseConfigFileName) {

		MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
				.post(new ResponseManagerSetActiveMBEvent(activeResponseConfigFileName));
	}

	public static void setEnabled(final boolean newEnabled) {

		enabled = newEnabled;

		// Every call registers a new listener on the meta bus, including calls made by the
		// listener itself. Repeated calls therefore add more listeners for
		// ResponseManagerConfigMBEvent.
		MessageBusFactoryImpl.getInstance().getInstance(MessageBusFactoryImpl.META_MESSAGE_BUS)
				.addListener(new MessageBusListenerImpl(), ResponseManagerConfigMBEvent.class);
	}

	/**
	 * Returns whether the response manager feature is enabled
	 * @return true if enabled, false otherwise
	 */
	protected static final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Contains the active response manager configuration.
	 * It is volatile since it can be replaced from other threads.
	 */
	private volatile ResponseManagerConfig config = ResponseManagerConfig
			.newInstance("default.xml", "Default");

	/**
	 * Contains the executor responsible for handling the delay the response and
	 * sending it.
	 */
	private ExecutorUtil.UberExecutorService executor;

	/**
	 * Contains the lastModified time of the response mgr configuration file.
	 */
	private long lastModified;

	/**
	 * Contains the sequence number used to indicate if a configuration reset
	 * has to be performed.
	 */
	private volatile long sequenceNumber;

	/**
	 * Contains the serial number associated with this instance of a
	 * ResponseManager.
	 */
	private final long serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();

	/**
	 * Constructs an instance of a response manager.
	 * 
	 * @param logger
	 *            The logger to use.
	 */
	public ResponseManagerImpl(final ModernLogger logger) {

		// A null key makes the constructor use the executor named only "Response Manager".
		this(logger, null);
	}

	public ResponseManagerImpl(final ModernLogger logger, final MessageBusKey key) {

		super(logger); // Dependency injection

        infof("Response Manager starts with enabled = %s", enabled);

		// Create thread executor
        executor = key != null ? ExecutorUtil
                .newSingleThreadExecutor("response-mgr-" + key.toMXBeanName(), key.toMXBeanName(),
                        "Response Manager") : ExecutorUtil
                .newSingleThreadExecutor("Response Manager");

	}

	/**
	 * Constructs an instance of a response manager.
	 * 
	 * @param clazz
	 *            The class to use when creating the logger.
	 * @param title
	 *            Contains the name to be associated with the logger.
	 */
	protected ResponseManagerImpl(final Class<?> clazz, final String title) {

		// This constructor never creates an executor. If execute gets past the matching step on
		// such an instance, executor.submit throws a NullPointerException unless a subclass sets
		// one up.
		super(clazz, title);

        infof("Response Manager starts with enabled = %s", enabled);

	}

	@Override
	public void clear() {

		if (config != null) {
			config.clear();
		}
	}

	@Override
	public ResponseManagerCallResult execute(final QueueEntry queueEntry) {

        // Not enabled (disable)
        if(!ResponseManagerImpl.isEnabled()){

            // Every early return gives a ResponseManagerCallResult with no message, which tells
            // the caller to write the normal response itself.
            return   new ResponseManagerCallResult();
        }

		// Load configuration if the file has changed
		if (!loadConfiguration(getConfigFile())) {
			// A missing file, a directory, or a load failure all skip the response manager, even
			// when a configuration is already held in memory.
			return new ResponseManagerCallResult();
		}

		// No configuration is available.
		if (config == null) {

			return new ResponseManagerCallResult();
		}

		// Validate
		ValidateUtils.notNull(queueEntry, "queueEntry cannot be null");

		// Inspect command
		if (queueEntry.isCommand("communications.commsOnLine")) {

			// A commsOnLine request always resets the rules, so each new communications session
			// starts from the initial rule state.
			this.reset();
		}

		// The sequence number changed, reset the configuration.
		if (sequenceNumber != NEXT_SEQUENCE_NUMBER.get()) {

			// The sequence number is updated before the reset, so a counter bump is handled once
			// per instance. The first call on a new instance also resets, because the field starts
			// at 0 and the counter starts at 1.
			sequenceNumber = NEXT_SEQUENCE_NUMBER.get();
			this.reset();
		}

		// Execute
		ApplyResult applyResult = config.apply(queueEntry.getCommand());

		// The payload didn't match any response rules.  The caller 
		// will write the actual response.
		if (!applyResult.isMatched()) {
			return new ResponseManagerCallResult();
		}

		// The payload matched a response rule and the suppress response 
		// flag was set.
		if (applyResult.isSuppressResponse()) {

			infof("Response Manager received request %s, no response will be sent", queueEntry.getCommand());
			return new ResponseManagerCallResult(
					"The Response Manager does not want a response sent");
		}

		// Special processing depending on the type of operation being called
		this.processResult(applyResult);

		// Send the response
		// The caller doesn't have to send the response if it knows this value is returned by the API.
		TransportMessageOutbound response = applyResult.getOutboundMessage();

		// Submit the response sending submission to the thread pool.
		executor.submit(new SendResponseThread(applyResult, queueEntry, response));

		// The response has only been queued by this point. It is sent later on the single-thread
		// executor, possibly after a delay, so responses go out in submission order.
		return new ResponseManagerCallResult(
				"Request has been handled by the Response Manager");
	}

	@Override
	public ResponseManagerConfig getConfig() {

		return config;
	}

	@Override
	public void reset() {

		if (config != null) {

			infof("The RM configuration has been reset.");
			config.reset();
		}
	}

	@Override
	public void setResponseManagerConfig(final ResponseManagerConfig config) {

		this.config = config;
	}

	@Override
	public void shutdown() {

		if (executor != null) {

			executor.shutdown();
			// Setting the field to null after shutdown makes a second shutdown call do nothing. A
			// later execute that reaches submit would then fail.
			executor = null;
		}
	}

	@Override
	public String toString() {

		return "ResponseManagerImpl(" + " #" + serialNumber + ", config="
				+ config + " )";
	}

	/**
	 * Returns the sequence number for this instance of a ResponseManager.
	 * @return The sequence number.
	 */
	protected long getSequenceNumber() {

		return this.sequenceNumber;
	}

	/**
	 * Returns the serial number for this instance of a ResponseManager.
	 * @return The serial number.
	 */
	protected long getSerialNumber() {

		return this.serialNumber;
	}

	/**
	 * Loads the configuration file unless it has not changed or an error occurs
	 * loading it.
	 * @param fileName
	 *            The name of the configuration file.
	 * @return boolean True if loaded, False otherwise.
	 */
	protected boolean loadConfiguration(final String fileName) {

		File file = new File(fileName);

		if (file.isDirectory() || !file.exists()) {
			return false;
		}

		// A lastModified of 0 means nothing has been loaded yet, so the first call always loads
		// the file. After that, the file is reloaded only when its timestamp changes.
		if ((lastModified != 0) && (lastModified == file.lastModified())) {

			return true;
		}

		try {
			// The config is replaced before lastModified is recorded. If the load throws, the old
			// config and old timestamp stay, so the next call tries the load again.
			config = ResponseManagerConfig.getInstance(fileName);
			lastModified = file.lastModified();

			infof(
					"A new Response Manager configuration has been loaded via %s.",
					fileName);

			for (ResponseSkeleton response : config.getResponses()) {
				infof("Response: %s", response);
			}

		}
		catch (Exception e) {

			errorf(e, "Unable to load the configuration");
			return false;
		}

		return true;
	}

	/**
	 * Default implementation of what to do when a message matches caller
	 * wishes.
	 * 
	 * The default behavior does nothing, it is up to the sub-classes of the 
	 * ResponseManagerImpl to override and to provide specific processing
	 * depending on the values contained in the applyResult.
	 * 
	 * @param applyResult
	 *            The value that results from the apply call on the
	 *            ResponseManagerConfig.
	 */
	protected void processResult(ApplyResult applyResult) {

		// Does nothing, triggered when a message matches the caller wishes.
	}

	/**
	 * Sends the response using the appropriate MessageHandler on the
	 * QueueEntry.
	 * @param queueEntry
	 *            Contains the queue element keeping track of the message being
	 *            processed and handler/commsManager.
	 * @param response
	 *            Contains the message to be sent as the response.
	 */
	void sendResponse(final QueueEntry queueEntry, final TransportMessageOutbound response) {

		if (response instanceof ResponseManagerCommand) {

			ResponseManagerCommand wc = (ResponseManagerCommand) response;
			infof(
					"Response Manager received request %s, sent response: %s [%s - %s] [%s]",
					queueEntry.getCommand(), wc, wc.getErrorCode(), wc.getErrorText(), wc.getClass().getSimpleName());
		}
		else {
			infof(
					"Response Manager received request %s, sent response: %s [%s]",
					queueEntry.getCommand().toDisplayable(), response
							.toDisplayable(),  response.getClass().getSimpleName());
		}

		// GsaSendParameters(0) is used for every response, including the duplicate one.
		queueEntry.getCommsManager().sendResponseMessage(new GsaSendParameters(0), queueEntry.getCommand(), response);
	}

	/**
	 * Listens for configuration events and updates the enabled flag.
	 */
	private static class MessageBusListenerImpl extends MessageBus.MessageBusListenerSkeleton {

		MessageBusListenerImpl() {

			super();
		}

		@Override
		public void post(AbstractMBEvent event) {

			super.post(event);

			if (event instanceof ResponseManagerConfigMBEvent) {

				ResponseManagerConfigMBEvent e = (ResponseManagerConfigMBEvent) event;

				boolean oldValue = isEnabled();
				// The unqualified call resolves to an inherited setEnabled(event), not the static
				// boolean setter, so no extra listener is registered here.
				setEnabled(e);

				if (oldValue != isEnabled()) {

					LoggerFacade.infof("Response Manager is now %s.", (isEnabled() ? "enabled" : "disabled"));
					// The counter is bumped only when the flag actually flips. This makes every
					// instance reset its rules on its next request.
					ResponseManagerImpl.NEXT_SEQUENCE_NUMBER.incrementAndGet();
				}
			}
		}

		@Override
		public String toString() {

			return "ResponseManagerImpl.MessageBusListenerImpl(" + " count="
					+ getCallCount() + " )";
		}
	}

    /**
     * Helper class used to react to response sending requests.
     */
    private class SendResponseThread extends ShortRunningThread {

        private final ApplyResult applyResult;
        private final QueueEntry queueEntry;
        private final TransportMessageOutbound response;

        /**
         * Constructs an instance of a SendResponseThread.
         *
         * @param applyResult Contains the apply result to take into account the response directives.
         * @param queueEntry  Contains the queue entry
         * @param response    Contains the message to send in response to the payload being processed.
         */
        SendResponseThread(final ApplyResult applyResult, final QueueEntry queueEntry, final TransportMessageOutbound response) {

            super(SendResponseThread.class, "send-response-thread");

            this.applyResult = applyResult;
            this.queueEntry = queueEntry;
            this.response = response;
        }

        @Override
        protected void execute() throws Exception {

            // If there's a delay then sleep
            if (applyResult.getResponseDelay() != 0) {

                infof("Before sending response, sleep %dms...", applyResult.getResponseDelay());
                // The sleep runs on the executor's single thread, so a delayed response also holds
                // back every response queued after it.
                ThreadUtil.sleep(applyResult.getResponseDelay());
            }

            // Send the response to the EGM.
            sendResponse(queueEntry, response);

            // Check the sendDuplicate flag and to send another one
            if (applyResult.isSendDuplicate()) {

                infof("Send duplicate.");
                // The duplicate is the same message object sent a second time, right after the
                // first, with no extra delay.
                sendResponse(queueEntry, response);
            }
        }

    }
}
