package com.caldanix.g2s.egm.datamodel.engine.transport;

import com.caldanix.core.exceptions.CaldaNixEmbeddedException;
import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptions;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.types.XmlContent;

/**
 * Per-host transport for posting G2S messages and for sending hand-built messages.
 */
public interface G2sTransport {

	int getErrorCount();
	Host getHost();
	int getMessageCount();
	int getSentMessageCount();
	/**
	 * Retrieves the transport options currently in effect and throws G2sTransportException if it
	 * fails.
	 */
	GsaTransportOptions getTransportOptions() throws G2sTransportException;

	/**
	 * Post a new message.
	 * @param parameters Soap post parameters
	 * @param uberMessage the message is to be posted
	 * @param notification callback object used for post message results
	 * @throws G2sTransportException caused by something went wrong during posting the message.
	 */
	void post( PostParameters parameters, G2sMessage uberMessage, G2sTransportPostMessageCallback notification )	throws G2sTransportException;

	/**
	 * Post a new message. 
	 * @param parameters Soap post parameters
	 * @param message the message is to be posted.
	 * @param notification callback object used for post message results
	 * @throws G2sTransportException caused by something went wrong during posting the message.
	 */
	void post( PostParameters parameters, XmlContent message, G2sTransportPostMessageCallback notification )	throws G2sTransportException;

	/**
	 * Fire-and-forget variants: they declare no checked exception, so any failure is not reported
	 * to the caller this way.
	 */
	void postAndIgnore( PostParameters parameters, G2sMessage uberMessage );
	void postAndIgnore( PostParameters parameters, G2sMessage uberMessage, G2sTransportPostMessageCallback callback );
	void postAndIgnore( PostParameters parameters, XmlContent message );
	void reset();


	/**
	 * The send message is different from post.  The posted message is for common use while
	 * send message is to forge an arbitrary message to the server.  This method takes all
	 * the needed parameters.
	 * @param host Host id
	 * @param serviceId host id (post parameter)
	 * @param soapServiceId host id (in the message)
	 * @param soapUserName egm id
	 * @param fixUp update the message before posting
	 * @param message XML message to post
	 * @throws G2sTransportException something is wrong during posting the message.
	 */
	void sendMessage( Host host, HostId serviceId, HostId soapServiceId, EgmId soapUserName, boolean fixUp, XmlContent message ) throws G2sTransportException;

	/**
	 * Both waitToDrain variants wait for queued messages; the second bounds the wait in
	 * milliseconds.
	 */
	void shutdownSystem();
	void waitToDrain();
	void waitToDrain( long millis );

	/**
	 * Potential exception when handling transport.
	 */
	public class G2sTransportException extends CaldaNixEmbeddedException {
		private static final long serialVersionUID = 1L;
		public G2sTransportException( final String msg ) {
			super( msg );
		}
		public G2sTransportException( final String msg, final Throwable reason ) {
			super( msg, reason );
		}
	}

	/**
	 * Callback used by the transport to notify the
	 * completion status of the message post.
	 */
	public static interface G2sTransportPostMessageCallback {
		/**
		 * Returns the message to send in place of the original; the skeleton returns null.
		 */
		XmlContent modifyMessage( XmlContent original );
		void post( G2sMessage message, NotificationResult result, String reason );
		/**
		 * The retry overloads report the attempt number and the maximum as strings.
		 */
		void post( G2sMessage message, NotificationResult result, String retryAttempt, String maxRetryAttempt, String reason );
		void post( XmlContent message, NotificationResult result, String reason );
		void post( XmlContent message, NotificationResult result, String retryAttempt, String maxRetryAttempt, String reason );
		public enum NotificationResult {
			FAILED,
			FATAL,
			SUCCESS,
			;
		}
	}

	/**
	 * Skeleton implementation of the callback to make implementing it simpler.
	 */
	static abstract class G2sTransportPostMessageCallbackSkeleton implements G2sTransportPostMessageCallback {
		/**
		 * Subclasses only need the post callbacks, because modifyMessage defaults to returning
		 * null.
		 */
		protected G2sTransportPostMessageCallbackSkeleton() {
		}
		@Override
		public XmlContent modifyMessage( final XmlContent original ) {
			return null;
		}
	}

	public static class G2sTransportOptions { 
		private final List<String> options = new ArrayList<String>();
		public G2sTransportOptions() {
			// The default option list is exactly NO_GZIP.
			this.options.add( "NO_GZIP" );
		}
		public G2sTransportOptions( final Collection<String> options ) {
			// The delegated NO_GZIP default is cleared, so the list ends up holding only the given
			// options.
			this();
			this.options.clear();
			this.options.addAll( options );
		}

		public Collection<String> getOptions() {
			// The live list is returned, so callers can change this object's options through it.
			return this.options;
		}
		@Override
		public String toString() {
			return "G2sTransportOptions( " + this.options + " )";
		}
	}

	/**
	 * Failure while marshalling the XML messages.
	 */
	public static class G2sTransportXmlMarshallException extends G2sTransportException {
		private static final long serialVersionUID = 1L;
		public G2sTransportXmlMarshallException( final String msg, final Exception reason ) {
			super( msg, reason );
		}
	}

	/**
	 * Failure while unmarshalling the XML messages.
	 */
	public static class G2sTransportXmlUnmarshallException extends G2sTransportException {
		private static final long serialVersionUID = 14L;
		public G2sTransportXmlUnmarshallException( final String msg, final Exception reason ) {
			super( msg, reason );
		}
	}

	public static final class PostParameters  {
		/**
		 * Defaults: 3 delivery attempts, a 30000 soapTimeout and gzip off; the private constructor
		 * makes DEFAULT the only instance.
		 */
		public final static PostParameters DEFAULT = new PostParameters(3, 30000, false);
		private final boolean gzipEnabled;
		private final int soapMaxDeliveryAttempts;
		private final int soapTimeout;
		private PostParameters(final int soapMaxDeliveryAttempts, final int soapTimeout,
				final boolean gzipEnabled) {
			this.soapMaxDeliveryAttempts = soapMaxDeliveryAttempts;
			this.soapTimeout = soapTimeout;
			this.gzipEnabled = gzipEnabled;
		}
		public int getSoapMaxDeliveryAttempts() {
			return this.soapMaxDeliveryAttempts;
		}
		public int getSoapTimeout() {
			return this.soapTimeout;
		}
		public boolean isGzipEnabled() {
			return gzipEnabled;
		}
	}

	/**
	 * Thrown when a SOAP payload string is empty.
	 */
	public static class SoapEmptyStringException extends G2sTransportException {

		private static final long serialVersionUID = 1L;

		public SoapEmptyStringException( final String msg ) {
			super( msg );
		}

	}

}
