/*
 * Carries EGM commands and messages to hosts over G2sTransport objects, looked up on each call
 * from TransportManagerFactoryImpl by host, or by hostId for sendMessage. Command sends validate
 * their arguments, convert the command to XML or a G2sMessage, and post it with an adapter that
 * turns the transport's results into EgmTransportCallback notifications. Posting failures are
 * logged and reported as notifyTransportError. The command paths and the option lookup are
 * synchronized on the instance, while the blocking event send waits on a private lock after the
 * asynchronous send returns. The sendRequest overloads, init and the ack-response-config methods
 * come from EGMTransportSkeleton unchanged.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.engine.transport.G2sTransport;
import com.caldanix.g2s.egm.datamodel.engine.transport.TransportManagerFactoryImpl;
import com.caldanix.gsa.common.transport.GsaTransportException;
import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptions;
import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptionsFactory;
import com.caldanix.gsa.common.transport.types.GsaProtocolType;
import com.caldanix.gsa.core.types.GsaMessageException;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.core.messages.G2SMessageValidationException;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sTransportDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import java.net.ConnectException;

import javax.xml.ws.WebServiceException;

import org.apache.commons.lang.Validate;
import org.apache.http.conn.HttpHostConnectException;

import uber.prime.exceptions.UberLocationException;
import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.XmlContent;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.EclipseUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Implementation of the EGM Transport API.  This class acts as a facade between the rest of the EGM and transports.
 */
public final class EGMTransportImpl extends EGMTransportSkeleton {
	/**
	 * Marks that messages are sent through the comms manager transport.
	 */
	private final static boolean USE_COMMS_MANAGER = true;

	/**
	 * Receives the outcome of an asynchronous send. The code here calls the G2sMessage and
	 * XmlContent completions on transport results, and notifyCommsNotOnlineError for error code
	 * G2S_MSX003. It calls notifyTransportError when posting throws or a G2sCommand cannot be
	 * converted.
	 */
	public interface EgmTransportCallback {
		@Deprecated void notifyCommandComplete();
		void notifyCommandComplete(final String errorCode, final String errorMessage);

		void notifyCommandComplete(final G2sMessage message);
		void notifyCommandComplete(final XmlContent xml);
		void notifyCommsNotOnlineError();
		void notifyCommunicationsClosed();
		void notifyCommunicationsReset();

		void notifyTransportError(final GsaTransportException exception);
	}

	/**
	 * Base for callbacks that turns the no-argument and error-code completions into
	 * UberRuntimeException, so a subclass implements only the remaining methods. The transport
	 * adapter below never calls either of those two.
	 */
	public static abstract class EgmTransportCallbackSkeleton implements EgmTransportCallback {
		protected EgmTransportCallbackSkeleton() {
		}

		@Override
		public void notifyCommandComplete() {
			throw new UberRuntimeException("This method should never be called");
		}
		@Override
		public void notifyCommandComplete(final String errorCode, final String errorMessage) {
			throw new UberRuntimeException("This method should never be called");
		}
	}

	/**
	 * Used only by shutdown, to enumerate the communications devices whose transports get stopped.
	 */
	private final SmartEgm egm;
	/**
	 * Written only through setSendIsDone and read only by toString; sendEventSynchronously waits
	 * on its own local flag instead. Volatile so a value set on one thread is seen by toString on
	 * another.
	 */
	private volatile boolean sendIsDone;

	/**
	 * The logger title carries the EGM id, giving each EGM's transport its own log source.
	 */
	public EGMTransportImpl(final EgmId egmId, final SmartEgm egm) {
		super(EGMTransportImpl.class, "egm-transport-" + egmId.getEgmId());
		this.egm = egm;
	}

	/********************************************************************
	 * Method section.
	 ********************************************************************/

	@Override
	public GsaTransportOptions getTransportOptions(final Host host) {
		// Failures in the transport lookup are not thrown from here, because the synchronized
		// helper falls back to default options.
		return transmitGetTransportOptions(host);
	}

	@Override
	public void sendCommand(final G2sTransportDevice device, final G2sCommand command, final EgmTransportCallback callback) {
		transmitCommand(device, command, callback);
	}

	@Override
	public void sendCommand(final Host host, final FastG2sCommand command, final EgmTransportCallback callback) {
		transmitCommand(host, command, callback);
	}

	@Override
	public void sendCommand(final Host host, final G2sCommand command, final EgmTransportCallback callback) {
		transmitCommand(host, command, callback);
	}

	@Override
	@Deprecated
	public void sendEventSynchronously(final G2sTransportDevice device, final G2sCommand command) {
		// Each synchronous send keeps its own flag, so concurrent sends on this object do not
		// share one.
		final boolean[] done = { false };
		// Private monitor for the wait below; waiting on it instead of on this leaves the
		// synchronized transmitCommand methods free for other callers while this thread blocks.
		final Object lock = new Object();

		// Each of the six overridden notifications sets done and wakes the waiter, so completion,
		// comms-not-online, closure, reset and transport errors all release the caller. If the
		// transport calls back on this same thread during transmitCommand, done is already true
		// before the wait starts and the loop is skipped.
		transmitCommand(device, command, new EgmTransportCallbackSkeleton() {
			@Override
			public void notifyCommandComplete(final G2sMessage message) {
				synchronized (lock) {
					done[0] = true;
					lock.notifyAll();
				}
			}

			@Override
			public void notifyCommandComplete(XmlContent xml) {
				synchronized (lock) {
					done[0] = true;
					lock.notifyAll();
				}
			}

			@Override
			public void notifyCommsNotOnlineError() {
				synchronized (lock) {
					done[0] = true;
					lock.notifyAll();
				}
			}

			@Override
			public void notifyCommunicationsClosed() {
				synchronized (lock) {
					done[0] = true;
					lock.notifyAll();
				}
			}

			@Override
			public void notifyCommunicationsReset() {
				synchronized (lock) {
					done[0] = true;
					lock.notifyAll();
				}
			}

			@Override
			public void notifyTransportError(final GsaTransportException exception) {
				synchronized (lock) {
					done[0] = true;
					lock.notifyAll();
				}
			}
		});

		// Block until a callback reports that the send is done.
		synchronized (lock) {
			// Looping rechecks the flag after every wake-up, so a spurious wake-up does not end
			// the wait.
			while (done[0] == false) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// An interrupt ends the wait as if the send were done, so the caller returns
					// without knowing the outcome.
					done[0] = true;
				}
			}
		}
	}

	@Override
	public void sendMessage(final Host host, final HostId hostId, final HostId soapHostId, final EgmId soapEgmId,
			final boolean fixUp, final XmlContent message) {
		try {
			// Unlike the command paths, the transport is chosen by hostId rather than host, and
			// failures are only logged: there is no callback and nothing is rethrown.
			final G2sTransport transport = TransportManagerFactoryImpl.newInstance().getTransportManager().getTransport(hostId);
			transport.sendMessage(host, hostId, soapHostId, soapEgmId, fixUp, message);
		} catch (G2sTransport.G2sTransportException e) {
			if (e.getReason() instanceof GsaMessageException) {
				errorf("Unable to transmit sendMessage - %s", e.getMessage());
			} else if (e.getReason() instanceof ConnectException) {
				errorf("Unable to transmit sendMessage - %s", e.getMessage());
			} else if (e.getReason() instanceof G2sTransport.SoapEmptyStringException) {
				errorf("Unable to transmit sendMessage - Far end sent back an empty string.");
			}else {
				// Reasons not matched above get the full class breakdown plus a stack trace.
				errorf("Unable to transmit sendMessage - %s", e.getMessage());
				errorf("Error class : %s", e.getClass());
				errorf("Cause class : %s", (e.getCause() == null ? "<<none>>" : e.getCause().getClass()));
				errorf("Reason class: %s", (e.getReason() == null? "<<none>>" : e.getReason().getClass()));

				errorf(e,"Unable to transmit sendMessage");
			}
		}
	}

	@Override
	public void sendRawMessage(final Host host, final XmlContent message) {
		// A fire-and-forget post with no callback and no catch, so any exception from the lookup
		// or the post reaches the caller.
		final G2sTransport transport = TransportManagerFactoryImpl.newInstance().getTransportManager().getTransport(host);
		transport.postAndIgnore(null, message);
	}

	@Override
	public void sendResponse(Host host, final AbstractG2SCommand originalRpc, AbstractG2SCommand response, final EgmTransportCallback callback) {
		// The response travels like any other command, through the G2sCommand overload and its
		// callback handling.
		sendCommand(host, response, callback);
	}

	@Override
	public void shutdown() {
		// Runs only when the boolean property com.caldanix.engine.isrlt is true, defaulting to
		// false. The transport is looked up and shutdownSystem called once per communications
		// device, so a host shared by several devices is handled once for each of them.
		if (PropertiesUtil.getProperty("com.caldanix.engine.isrlt", false)) {
			for (final CommunicationsDevice device : egm.getDeviceManager().getAllDevices(CommunicationsDevice.class)) {
				final Host host = device.getHost();
				final G2sTransport transport = TransportManagerFactoryImpl.newInstance().getTransportManager().getTransport(host);
				transport.shutdownSystem();
			}
		}
	}

	@Override
	public String toString() {
		return "EGMTransportImpl( sendIsDone=" + sendIsDone + " )";
	}

	/********************************************************************
	 * Protected section.
	 ********************************************************************/

	protected synchronized void transmitCommand(final G2sTransportDevice device, final G2sCommand command, final EgmTransportCallback callback) {
		// Holds this instance's monitor while calling the private host overload, which is also
		// synchronized; Java monitors are reentrant, so this does not block.
		transmitCommand(device.getHost(), command, callback);
	}

	/**
	 * Synchronized with the command sends, so an option lookup and a send on one instance do not
	 * overlap.
	 */
	protected synchronized GsaTransportOptions transmitGetTransportOptions(final Host host) {

		GsaTransportOptions result;

		try {
			final G2sTransport transport = TransportManagerFactoryImpl.newInstance().getTransportManager().getTransport(host);
			result = transport.getTransportOptions();
		} catch (Exception exception) {
			errorf("Unable to fetch transport options - %s", exception.getMessage());
			errorf("Error Class : %s",exception.getClass());
			errorf("Cause class : %s",(exception.getCause() == null ? "<<none>>" : exception.getCause().getClass()));
			errorf("Reason class: %s",(exception.toString() == null? "<<none>>" : exception.toString()));

			// Falls back to options built from the host URL, the G2S protocol and the current
			// schema facet. If even that throws, options holding the single entry "empty" are
			// returned instead of an exception.
			try {
				final GsaTransportOptionsFactory optionsFactory = GsaTransportOptionsFactory.getInstance();
				result = optionsFactory.newTransportOptions(host.getUrl(), GsaProtocolType.G2S, G2SSchemaVersion.getCurrentSchemaVersion().getFacet());
			} catch (Exception e) {
				result = new GsaTransportOptions(CollectionUtil.newArrayList("empty"));
			}
		}
		return result;
	}

	/**
	 * Package-private, and the only writer of sendIsDone.
	 */
	void setSendIsDone(final boolean sendIsDone) {
		this.sendIsDone = sendIsDone;
	}

	/********************************************************************
	 * Private section.
	 ********************************************************************/

	private synchronized void transmitCommand(final Host host, final FastG2sCommand command, final EgmTransportCallback callback) {
		// A null host or command fails fast with IllegalArgumentException from Validate, before
		// any transport is looked up.
		Validate.notNull(host, "The host argument cannot be null");
		Validate.notNull(command, "The command argument cannot be null");

		// Looked up outside the try, so any exception from the lookup propagates and bypasses the
		// logging and callback below.
		final G2sTransport transport = TransportManagerFactoryImpl.newInstance().getTransportManager().getTransport(host);
		try {
			// Only warns; a command addressed to an undefined EGM id is still sent.
			if (command instanceof AbstractG2SCommand && ((AbstractG2SCommand) command).getDestination() != null
					&& ((AbstractG2SCommand) command).getDestination().getEgmId().equals(EgmId.UNDEFINED)) {
				warnf("Uh-oh, we are about to send a bad bad message: %s", command.getClass());
			}

			XmlContent commandXml;
			try {
				// Fast commands only serialize to XML. On failure the error is logged and the
				// method returns without calling the callback, whereas the G2sCommand overload
				// reports a transport error.
				commandXml = command.toXML();
			} catch (Exception e) {
				errorf(e, "Unable to validate outbound message before transmitting it: %s", e.getMessage());
				errorf("Command class: %s", command.getClass());
				return;
			}

			// The adapter forwards the transport's later result to the caller's callback; a null
			// callback is allowed there.
			transport.post(null, commandXml, new LocalG2sTransportPostMessageCallbackImpl(callback));
		} catch (G2sTransport.G2sTransportException e) {
			if (e.getReason() instanceof GsaMessageException) {
				errorf("Unable to transmit command - %s", e.getMessage());
			} else if (e.getReason() instanceof ConnectException) {
				errorf("Unable to transmit command - %s", e.getMessage());
			} else {
				errorf("Unable to transmit command - %s", e.getMessage());
				errorf("Error class : %s", e.getClass());
				errorf("Cause class : %s", (e.getCause() == null ? "<<none>>" : e.getCause().getClass()));
				errorf("Reason class: %s", (e.getReason() == null? "<<none>>" : e.getReason().getClass()));

				errorf(e,"Unable to transmit command");
			}
			errorf("Bad Message = [%s]", command.toSummary());

			// With no callback the failure shows only in the logs, except inside Eclipse, where an
			// UberRuntimeException is thrown instead.
			if (callback != null) {
				callback.notifyTransportError(
						new GsaTransportException("EGM Transport Impl error", e));
			} else if (EclipseUtil.isInsideOfEclipse()) {
				throw new UberRuntimeException(new UberLocationException(),"CALL BACK NOT FOUND.  THIS IS A PROGRAMMER MISTAKE.");
			}
		}
	}

	/**
	 * Same flow as the fast-command overload, but converts to a G2sMessage, warns on a null
	 * destination and tells the callback when the conversion fails.
	 */
	private synchronized void transmitCommand(final Host host, final G2sCommand command, final EgmTransportCallback callback) {
		Validate.notNull(host, "The host argument cannot be null");
		Validate.notNull(command, "The command argument cannot be null");

		final G2sTransport transport = TransportManagerFactoryImpl.newInstance().getTransportManager().getTransport(host);

		try {
			// A missing destination only warns; the send still proceeds.
			if (command instanceof AbstractG2SCommand && ((AbstractG2SCommand) command).getDestination() == null) {
				warnf("Uh-oh, we are about to send a message that has no Destination: %s", command.getCommandName());
			}

			if (command instanceof AbstractG2SCommand && ((AbstractG2SCommand) command).getDestination() != null
					&& ((AbstractG2SCommand) command).getDestination().getEgmId().equals(EgmId.UNDEFINED)) {
				warnf("Uh-oh, we are about to send a bad bad message: %s [egmId=%s]", command.getCommandName(), EgmId.UNDEFINED);
			}

			G2sMessage messageToSend;
			try {
				// A conversion failure is reported to the callback as a transport error before
				// returning.
				messageToSend = command.toG2sMessage();
			} catch (Exception e) {
				errorf(e, "Unable to validate outbound message before transmitting it: %s", e.getMessage());
				errorf("Command class: %s", command.getClass());
				if (callback != null) {
					callback.notifyTransportError(new GsaTransportException("EGM Transport Impl error", e));
				}
				return;
			}

			transport.post(null, messageToSend, new LocalG2sTransportPostMessageCallbackImpl(callback));
		} catch (G2sTransport.G2sTransportException e) {
			if (e.getReason() instanceof GsaMessageException) {
				errorf("Unable to transmit command - %s", e.getMessage());
			}else if (e.getReason() instanceof ConnectException) {
				errorf("Unable to transmit command - %s", e.getMessage());
			}else if (e.getReason() instanceof G2sTransport.SoapEmptyStringException) {
				errorf("Unable to transmit command - Far end sent back an empty string.");
			}else if (e.getReason() instanceof WebServiceException) {
				WebServiceException wse = (WebServiceException) e.getReason();
				if(wse.getCause() instanceof HttpHostConnectException){
					errorf("Unable to transmit command - %s", wse.getCause().getMessage());
				}
				else{
					errorf("Web Service Exception");
					errorf("Cause : %s", (wse.getCause() == null ? "<<none>>" : wse.getCause().getClass()));
					errorf(e,"Unable to transmit command");
				}

			}else {
				errorf("Unable to transmit command - %s", e.getMessage());
				errorf("Error class : %s", e.getClass());
				errorf("Cause class : %s", (e.getCause() == null ? "<<none>>" : e.getCause().getClass()));
				errorf("Reason class: %s", (e.getReason() == null? "<<none>>" : e.getReason().getClass()));

				errorf(e,"Unable to transmit command");
			}

			try{
				// The message is rebuilt only to log its summary; if validation fails this time,
				// the command's own string form is logged instead.
				errorf("Bad Message = [%s]", command.toG2sMessage().toSummary());
			} catch (G2SMessageValidationException exception){
				errorf("Message Summary is [%s]", command);
			}

			if (callback != null) {
				callback.notifyTransportError(
						new GsaTransportException("EGM Transport Impl error", e));
			} else if (EclipseUtil.isInsideOfEclipse()) {
				throw new UberRuntimeException(new UberLocationException(),"CALL BACK NOT FOUND.  THIS IS A PROGRAMMER MISTAKE.");
			}
		}
	}

	/**
	 * Adapts G2sTransport post notifications to an EgmTransportCallback, which may be null, and
	 * every forward checks for that. As an inner class it logs through the enclosing
	 * EGMTransportImpl.
	 */
	class LocalG2sTransportPostMessageCallbackImpl extends G2sTransport.G2sTransportPostMessageCallbackSkeleton {

		private final EgmTransportCallback callback;

		LocalG2sTransportPostMessageCallbackImpl(EgmTransportCallback callback) {
			this.callback = callback;
		}

		/**
		 * @see G2sTransport.G2sTransportPostMessageCallback#post(com.caldanix.gsa.g2s.core.messages.G2sMessage, G2sTransport.G2sTransportPostMessageCallback.NotificationResult,
		 *      java.lang.String)
		 */
		@Override
		public void post(final G2sMessage message, final G2sTransport.G2sTransportPostMessageCallback.NotificationResult result,
				final String detailedMessage) {

			// The NotificationResult is only logged; any result is passed on as a completion
			// carrying the message.
			if (EGMTransportImpl.this.isDebugEnabled()) {
				EGMTransportImpl.this.debugf("Transport result = %s", result);
			}

			if (callback != null) {
				callback.notifyCommandComplete(message);
			}
		}

		/**
		 * @see G2sTransport.G2sTransportPostMessageCallback#post(com.caldanix.gsa.g2s.core.messages.G2sMessage, G2sTransport.G2sTransportPostMessageCallback.NotificationResult,
		 *      java.lang.String, java.lang.String, java.lang.String)
		 */
		@Override
		public void post(final G2sMessage message, final G2sTransport.G2sTransportPostMessageCallback.NotificationResult result,
				final String detailedMessage, final String errorCode, final String errorText) {
			// errorCode must not be null, since equals is called on it. For G2S_MSX003 the
			// callback gets notifyCommsNotOnlineError and then notifyCommandComplete; any other
			// code gets only the completion.
			EGMTransportImpl.this.warnf("ERROR CODE: %s [%s]", errorCode, errorText);
			if (errorCode.equals("G2S_MSX003") && callback != null) {
				callback.notifyCommsNotOnlineError();
			}

			if (callback != null) {
				callback.notifyCommandComplete(message);
			}
		}

		/**
		 * @see G2sTransport.G2sTransportPostMessageCallback#post(uber.prime.types.XmlContent,
		 *      G2sTransport.G2sTransportPostMessageCallback.NotificationResult, java.lang.String)
		 */
		@Override
		public void post(final XmlContent xml, final G2sTransport.G2sTransportPostMessageCallback.NotificationResult result,
				final String detailedMessage) {

			// Same as the G2sMessage success path, but completes with the raw XML.
			if (EGMTransportImpl.this.isDebugEnabled()) {
				EGMTransportImpl.this.debugf("Transport result = %s", result);
			}

			if (callback != null) {
				callback.notifyCommandComplete(xml);
			}
		}

		/**
		 * @see G2sTransport.G2sTransportPostMessageCallback#post(uber.prime.types.XmlContent,
		 *      G2sTransport.G2sTransportPostMessageCallback.NotificationResult,
		 *      java.lang.String, java.lang.String, java.lang.String)
		 */
		@Override
		public void post(final XmlContent xml, final G2sTransport.G2sTransportPostMessageCallback.NotificationResult result,
				final String detailedMessage, final String errorCode, final String errorText) {
			// Unlike the G2sMessage error overload, the two outcomes exclude each other here.
			// G2S_MSX003 yields only notifyCommsNotOnlineError, and any other code yields only
			// notifyCommandComplete with the XML; errorCode must be non-null.
			EGMTransportImpl.this.warnf("ERROR CODE: %s [%s]", errorCode, errorText);
			if (errorCode.equals("G2S_MSX003")) {
				if (callback != null) {
					callback.notifyCommsNotOnlineError();
				}
			}
			else{
				if (callback != null) {
					callback.notifyCommandComplete(xml);
				}
			}
		}

		/********************************************************************
		 * Private CTO section.
		 ********************************************************************/

		private boolean isCommsClosing(final XmlContent xml) {
			// Each of these checks reports presence: true when getElementValue, called with true
			// as its second argument, returns non-null for the named element.
			return xml.getElementValue("commsClosing", true) != null;
		}

		private boolean isCommsDisabled(final XmlContent xml) {
			return xml.getElementValue("commsDisabled", true) != null;
		}

		private boolean isCommsOnLine(final XmlContent xml) {
			return xml.getElementValue("commsOnLine", true) != null;
		}
	}
}
