/*
 * Records each incoming REST message as a transcript entry that always runs from SYSTEM to RGE,
 * whatever side it is installed on. The captured XML content, a transport description and an EGM
 * id are packed into a transcriptable message and posted to the transcript engine. The EGM id is
 * shared with later interceptors through the per-call ticket: the RGE side computes it from the
 * content and stores it, and any other side reads it back.
 */
package com.caldanix.rge.transcript.interceptors;

import com.caldanix.gsa.common.cxf.EgmIdTicket;
import com.caldanix.gsa.common.cxf.RestInterceptor;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.rge.transcript.engine.RgeRestTranscriptEngineImplFacade;
import com.caldanix.rge.transcript.types.RgeRestEnd;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessageImpl;

import org.apache.cxf.interceptor.Fault;
import org.apache.cxf.message.Message;

import uber.prime.types.XmlContent;

/**
 * Incoming interceptor used for generating XML transcripts.
 *
 */
public final class RestXmlInInterceptor extends RestInterceptor.RestInInterceptor {

	private final RgeRestEnd destination;
	private final RgeRestEnd side;
	private final RgeRestEnd source;

	/*
	 * Constructors
	 */

	public RestXmlInInterceptor(final RgeRestEnd theSide) {
		this.side = theSide;
		this.source = RgeRestEnd.SYSTEM;
		this.destination = RgeRestEnd.RGE;
	}

	/*
	 * Public Interface Methods
	 */

	@Override
	public void handleMessage(final Message message) throws Fault {

		// Transcribe the content
		XmlContent content = captureMessage(message);
		EgmId egmId = EgmId.UNDEFINED;

		if (this.side == RgeRestEnd.RGE) {
			// Add the egm id to the ticket
			egmId = computeEgmId(content);
			EgmIdTicket.current().set(egmId);
		} else {
			egmId = EgmIdTicket.current().get();
			// When the ticket holds no id, UNDEFINED is used so the entry never carries null.
			if (egmId == null) {
				egmId = EgmId.UNDEFINED;
			}
		}

		String info = getTransportInfo(message);
		RgeRestTranscriptableMessageImpl msg = new RgeRestTranscriptableMessageImpl(this.source, this.destination, info,
				RgeRestTranscriptableMessage.Util.generateSummary(info, content), "", content, egmId);
		RgeRestTranscriptEngineImplFacade.getEngine().post(msg);
	}

	/*
	 * Internal Implementation
	 */

	private String getTransportInfo(final Message message) {
		// The request URI is the default description.
		String info = (String) message.get("org.apache.cxf.request.uri");

		Integer respCode = (Integer) message.get(Message.RESPONSE_CODE);
		if (respCode != null) {
			// A response code, when present, overrides the URI, so a message with code 404 is
			// described as "HTTP Status: 404".
			info = "HTTP Status: " + respCode.toString();
		}
		return info;
	}
}
