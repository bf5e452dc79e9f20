/*
 * Records each outgoing REST message as a transcript entry running from RGE to SYSTEM.
 * createCallback wraps the original output stream in a callback bound to this interceptor, and
 * reportContent receives the captured XML. reportContent resolves the EGM id, builds a transport
 * description and posts the entry to the transcript engine. The SYSTEM side computes the id from
 * the content and seeds the per-call ticket; any other side reads the id from the ticket and falls
 * back to UNDEFINED.
 */
package com.caldanix.rge.transcript.interceptors;

import com.caldanix.gsa.common.cxf.EgmIdTicket;
import com.caldanix.gsa.common.cxf.RestInterceptor;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.transcript.engine.RgeRestTranscriptEngineImplFacade;
import com.caldanix.rge.transcript.types.RgeRestEnd;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessageImpl;

import java.io.OutputStream;

import org.apache.cxf.message.Message;
import org.eclipse.jetty.server.Response;

import uber.prime.types.XmlContent;

/**
 * Outgoing interceptor used for generating XML transcripts.
 *
 */
public final class RestXmlOutInterceptor extends RestInterceptor.RestOutInterceptor {

	private final RgeRestEnd destination;
	private final RgeRestEnd side;
	private final RgeRestEnd source;

	/*
	 * Constructors
	 */

	public RestXmlOutInterceptor(final RgeRestEnd theSide) {
		this.side = theSide;
		this.source = RgeRestEnd.RGE;
		this.destination = RgeRestEnd.SYSTEM;
	}

	/*
	 * Public Interface Methods
	 */

	@Override
	protected RestOutInterceptorCallBack createCallback(final Message message, final OutputStream out) {
		return new RestOutInterceptorCallback(message, out);
	}

	/**
	 * The empty body means no headers are dumped for outgoing messages.
	 */
	@Override
	protected void dumpHeaders(final String msgType, final Message message) {

	}

	@Override
	protected void reportContent(final Message message, final XmlContent c) {

		// Add the egm id to the ticket
		EgmId egmId = EgmId.UNDEFINED;
		// This mirrors the incoming interceptor, where the RGE side computes the id instead.
		if (this.side == RgeRestEnd.SYSTEM) {
			egmId = computeEgmId(c);
			EgmIdTicket.current().set(egmId);
		} else {
			// Get the egm id from the ticket
			egmId = EgmIdTicket.current().get();
			if (egmId == null) {
				egmId = EgmId.UNDEFINED;
			}
		}

		String info = getTransportInfo(message);
		RgeRestTranscriptableMessageImpl msg = new RgeRestTranscriptableMessageImpl(this.source, this.destination, info,
				RgeRestTranscriptableMessage.Util.generateSummary(info, c), "", c, egmId);
		RgeRestTranscriptEngineImplFacade.getEngine().post(msg);
	}

	/*
	 * Internal Implementation
	 */

	private String getTransportInfo(final Message message) {
		String transportInfo = (String) message.get("org.apache.cxf.request.uri");

		// Unlike the incoming interceptor, the URI wins here, and a status is only looked for when
		// no URI is set. The order is URI, RESPONSE_CODE, then the Jetty Response under
		// "HTTP.RESPONSE", else the empty string, so the result is never null.
		if (transportInfo == null) {
			Integer httpResponseCode = (Integer) message.get(Message.RESPONSE_CODE);
			if (httpResponseCode != null) {
				transportInfo = "HTTP Status: " + httpResponseCode.toString();
			} else {

				Response res = (Response) message.get("HTTP.RESPONSE");
				if (res != null) {
					transportInfo = "HTTP Status: " + res.getStatus();
				} else {
					transportInfo = "";
				}
			}

		}
		return transportInfo;
	}

	/*
	 * Inner Types
	 */

	private class RestOutInterceptorCallback extends RestOutInterceptorCallBack {

		/**
		 * The class is inner rather than static so it can pass the enclosing interceptor to the
		 * base callback.
		 */
		RestOutInterceptorCallback(final Message message, final OutputStream origStream) {
			super(RestXmlOutInterceptor.this, message, origStream);
		}
	}
}
