/*
 * Sends an XML message to one channel's remote system over the S2S message post web service,
 * retrying failed attempts. The public sendMessage loops up to the configured attempt count, and
 * each attempt goes through the protected overload and then the private one. The protected
 * overload stamps a fresh dateTimeSent, builds the request and records the success time. The
 * private overload logs both directions to the transcript, calls the port and checks that the
 * reply is an s2sAck from the expected system, to this system, for the sent message ID. Channel,
 * config and transcript end are fixed at construction; only the last-sent time changes.
 */
package com.caldanix.gsa.s2s.transport.channel.deliverymanager;

import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.RequestType;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice.ResponseType;
import com.gamingstandards.s2s.wsdl.v1_1.s2smessageservice_wsdl.S2SMessagePostPortType;
import com.caldanix.gsa.common.cxf.CxfUtil;
import com.caldanix.gsa.common.transcript.TranscriptManager;
import com.caldanix.gsa.common.transcript.TranscriptManagerFactoryImpl;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.core.utils.GsaMessageUtils;
import com.caldanix.gsa.core.utils.S2sMessageUtils;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelState;
import com.caldanix.gsa.s2s.message.S2sAck;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;
import com.caldanix.gsa.s2s.transport.S2sTransportConfig;
import com.caldanix.gsa.s2s.transport.channel.S2sChannel;

import java.util.concurrent.atomic.AtomicLong;

import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPFaultException;

import org.joda.time.DateTimeUtils;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.types.XmlContent;
import uber.prime.utils.ValidateUtils;

public final class S2sDeliveryManagerImpl implements S2sDeliveryManager {

	private final S2sChannel channel;
	private final S2sTransportConfig config;
	private final TranscriptManager.End end;
	private final ModernLogger logger;
	/**
	 * Epoch milliseconds of the last successful attempt, 0 until one succeeds; atomic so that
	 * other threads read the latest value.
	 */
	private final AtomicLong timeLastMessageSent;

	public S2sDeliveryManagerImpl(final S2sTransportConfig config,
			final S2sChannel channel) {
		ValidateUtils.notNull(config);
		ValidateUtils.notNull(channel);

		timeLastMessageSent = new AtomicLong(0);

		this.config = config;
		this.channel = channel;
		this.end = TranscriptManager.End.HOST;
		// The logger is named from getTitle, which reads the channel, so the channel must already
		// be assigned above.
		this.logger = LoggerFacade.getInstanceByClassName(
				S2sDeliveryManagerImpl.class, getTitle());

		logger.infof("Delivery Manager has started for channel %s",
				this.channel.getTitle());
	}

	@Override
	public S2sChannel getChannel() {
		return channel;
	}

	@Override
	public long getTimeLastMessageSent() {
		return timeLastMessageSent.get();
	}

	@Override
	public String getTitle() {
		// Derived only from the remote system, so managers for different channels to the same
		// system share a title.
		return channel.getRemoteSystem().getTitle() + "-DM";
	}

	/**
	 * Returns the first non-error result, the first error whose code is neither empty nor UNKNOWN,
	 * or the last error once all attempts are used; a closed channel or an interrupt ends it
	 * early.
	 */
	@Override
	public S2sTransportCallResult sendMessage(final XmlContent message,
			final GsaSendParameters sendParameters) {
		ValidateUtils.notNull(message);
		ValidateUtils.notNull(sendParameters);

		S2sTransportCallResult result = null;
		final GsaMessageUtils.MessageSummary summary = S2sMessageUtils
				.generateSummary(message);

		// With getMaxDeliveryAttempts of 0 or less the loop never runs, result stays null and the
		// configuration error below is returned.
		for (int attemptNumber = 1; attemptNumber <= sendParameters
				.getMaxDeliveryAttempts(); attemptNumber++) {

			result = sendMessage(message, summary.getSummary(),
					summary.getMessageId(), attemptNumber);
			if (!result.isError()) {
				return result;
			}

			final String errorCode = result.getErrorCode();
			// Only errors with an empty or UNKNOWN code are retried; any other code is final. For
			// example, with three attempts, an UNKNOWN failure, a sleep of getResendInterval
			// milliseconds and then a success returns that success on attempt 2.
			if (!(errorCode.isEmpty() || errorCode.equals("UNKNOWN"))) {
				return result;
			}

			// Checked after a failed attempt and before sleeping, so a closed channel ends the
			// retries without waiting out the interval.
			if (getChannel().getChannelState().equals(S2sChannelState.CLOSED)) {
				return new S2sTransportCallResult("Channel State is CLOSED.");
			}
			try {
				Thread.sleep(sendParameters.getResendInterval());
			} catch (final InterruptedException e) {
				// An interrupt during the wait ends delivery with an error result instead of
				// continuing the loop.
				return new S2sTransportCallResult(
						"Delivery Manager interrupted", e);
			}
		}

		return (result == null) ? new S2sTransportCallResult(
				"Incorrect configuration.  No attempts were made to deliver this message.")
				: result;
	}

	@Override
	public void shutdown() {
		logger.infof("Delivery Manager has stopped.");
	}

	/**
	 * Replace the dateTimeSent value in the payload of outgoing messages with
	 * the current date time.
	 * 
	 * @param message
	 *            The message to have its dateTimeSent changed.
	 * @return The message string updated with the new dateTimeSent value
	 */
	protected String changeDateTimeSent(final String message) {

		return S2sDeliveryManagerUtils.assignDateTimeSent(message);
	}

	protected ModernLogger getLogger() {
		return logger;
	}

	/**
	 * Deliver the message and deal with common error scenarios
	 * 
	 * @param message
	 *            The message to deliver
	 * @param summary
	 *            The summary for this message (extracted type and message id)
	 * @param messageId
	 *            The message id expected in the acknowledgement
	 * @param attemptNumber
	 *            The attempt number, starting from 1 for the first attempt
	 * @return The result of the attempt to transmit the message
	 */
	protected S2sTransportCallResult sendMessage(final XmlContent message,
			final String summary, final long messageId, final int attemptNumber) {

		// The port is requested again on every attempt, using the channel's remote URL.
		final S2SMessagePostPortType service = config
				.getMessageServiceFactory().getPort(channel.getRemoteUrl(), false);

		logger.infof("Deliver %s [attempt #%s]", summary,
				Integer.toString(attemptNumber));

		// The dateTimeSent attribute is rewritten on each attempt, so every retry carries its own
		// send time, and the same rewritten text goes to both the transcript and the request.
		final String content = changeDateTimeSent(message.getContent());
		final RequestType request = new RequestType();
		request.setRequest(content);

		final S2sTransportCallResult result = sendMessage(service, request,
				messageId, content);

		// Only a non-error result updates the last-sent time; errors are logged with the summary
		// so the failed attempt can be identified.
		if (result.isError()) {
			getLogger().infof("Error sending %s [%s] ", summary,
					result.getMessage());
		} else {
			timeLastMessageSent.set(DateTimeUtils.currentTimeMillis());
		}
		return result;
	}

	private S2sTransportCallResult sendMessage(
			final S2SMessagePostPortType service, final RequestType request,
			final long messageId, final String content) {

		try {
			// The outbound copy is posted before the call, so the transcript holds the request
			// even when the call throws or returns nothing.
			sendMessageToTranscript(content);
			final ResponseType response = service
					.s2SMessagePostOperation(request);

			// A null response or null payload gives an error result, and no transcript entry is
			// made for the reply.
			if (response == null || response.getResponse() == null) {
				return new S2sTransportCallResult(
						"Received a null response from to the S2SMessagePostOperation.");
			}
			sendResponseToTranscript(response.getResponse());

			// The reply is parsed with this system's schema version before its type is checked.
			final S2sMessage newMessage = S2sMessageFactory.getInstance(
					new XmlContent(response.getResponse()),
					config.getSchemaVersion());

			if (newMessage.isS2sAck()) {

				final S2sAck s2sAck = new S2sAck(newMessage);

				final String errorText = s2sAck.getErrorText() != null ? s2sAck
						.getErrorText() : "";

				// Ack error text is only logged here; whether it makes the result an error is
				// decided by the result built at the end.
				if (!errorText.isEmpty()) {
					getLogger().infof(
							"Received S2S ACK with errorCode=(%s, [%s])",
							s2sAck.getErrorCode(), errorText);
				}

				// The three checks below reject an ack that does not answer this exact send: its
				// sender must be the channel's remote system, its receiver this system, and its
				// message ID the one taken from the summary.
				if (s2sAck.getFromSystem() != channel.getRemoteSystem()) {
					return new S2sTransportCallResult(
							true,
							"Received an s2sAck for the wrong from system. (Expected="
									+ channel.getRemoteSystem() + ", Received="
									+ s2sAck.getFromSystem() + ")");
				}

				if (s2sAck.getToSystem() != config.getSystem()) {
					return new S2sTransportCallResult(
							true,
							"Received an s2sAck for the wrong to system. (Expected="
									+ config.getSystem() + ", Received="
									+ s2sAck.getToSystem() + ")");
				}

				if (s2sAck.getMessageId() != messageId) {
					return new S2sTransportCallResult(
							true,
							"Received an s2sAck for the wrong message ID. (Expected="
									+ messageId + ", Received="
									+ s2sAck.getMessageId() + ")");
				}

				// A matching ack passes its own error code and text through, and the retry loop
				// reads that code to decide whether to try again.
				return new S2sTransportCallResult(s2sAck.getErrorCode(),
						s2sAck.getErrorText());
			}

			// Any reply other than an s2sAck is an error that names the ID of the message received
			// instead.
			return new S2sTransportCallResult(
					true,
					"Received S2S message with message ID "
							+ newMessage.getMessageId()
							+ " while waiting for an s2sAck.");
		} catch (final SOAPFaultException soapFault) {

			// SOAP faults are caught before WebServiceException, their superclass, so that this
			// branch can be reached; both become text built with the remote system's value.
			return new S2sTransportCallResult(CxfUtil.getCxfExceptionText(
					soapFault, channel.getRemoteSystem().getValue()),
					soapFault);

		} catch (final WebServiceException webException) {

			return new S2sTransportCallResult(CxfUtil.getCxfExceptionText(
					webException, channel.getRemoteSystem().getValue()),
					webException);

		} catch (final Exception e) {

			// Any other exception, including one thrown while posting to the transcript or parsing
			// the reply, becomes a generic delivery error with the cause attached.
			return new S2sTransportCallResult(
					"Unable to deliver message via service implementation", e);
		}
	}

	/**
	 * A transcript manager is obtained through a new factory instance on every post.
	 */
	private void sendMessageToTranscript(final String content) {
		TranscriptManagerFactoryImpl.newInstance().getTranscriptManager()
				.postMessage(toTranscriptMessageOutbound(content));
	}

	private void sendResponseToTranscript(final String response) {
		TranscriptManagerFactoryImpl.newInstance().getTranscriptManager()
				.postMessage(toTranscriptMessageInbound(response));
	}

	/**
	 * Both transcript entries carry end HOST and the configured schema version; only the direction
	 * differs between this method and the outbound one.
	 */
	private TranscriptManager.TranscriptGsaMessage toTranscriptMessageInbound(
			final String content) {
		final TranscriptManager.TranscriptGsaMessage trancriptMessage = new TranscriptManager.TranscriptGsaMessage(
				new XmlContent(content), TranscriptManager.Direction.INBOUND, end,
				config.getSchemaVersion());
		return trancriptMessage;
	}

	private TranscriptManager.TranscriptGsaMessage toTranscriptMessageOutbound(
			final String content) {
		final TranscriptManager.TranscriptGsaMessage trancriptMessage = new TranscriptManager.TranscriptGsaMessage(
				new XmlContent(content), TranscriptManager.Direction.OUTBOUND, end,
				config.getSchemaVersion());
		return trancriptMessage;
	}
}
