/*
 * SAX handler that turns a REST transcript document into header and message callbacks.
 * startElement opens a pending message for each rge-rest-message element or a fresh header for
 * each header element, while text accumulates in the base handler's shared buffer. endElement
 * either completes the pending message with that text or copies the trimmed text into the matching
 * header field, then clears the buffer. Messages received outside the callback's date range are
 * dropped. The document's start and end trigger startTranscript and stopTranscript.
 */
package com.caldanix.rge.transcript.reader;

import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessageImpl;

import java.util.Calendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

public class RgeRestTranscriptReaderSaxHandler
		extends RgeRestTranscriptReaderSkeleton.BaseRgeRestTranscriptReaderSaxHandler {

	private final RgeRestTranscriptReaderSkeleton.RgeRestTranscriptReaderCallback callback;
	/**
	 * The message whose element is open; it is set by startElement and cleared by any other start
	 * tag and after every end tag.
	 */
	private RgeRestTranscriptableMessage message;

	/*
	 * Constructors
	 */

	public RgeRestTranscriptReaderSaxHandler(
			final RgeRestTranscriptReaderSkeleton.RgeRestTranscriptReaderCallback theCallback) {
		ValidateUtils.notNull(theCallback);
		this.callback = theCallback;
	}

	/*
	 * Public Interface Methods
	 */

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		this.callback.stopTranscript();
	}

	@Override
	public void endElement(final String uri, final String localName, final String name) throws SAXException {
		super.endElement(uri, localName, name);

		// Entry
		if (this.message != null) {

			// Grab the message element
			this.message.setTheMessage(new XmlContent(getSb()));
			// The boolean result is ignored; a message outside the date range is simply not passed
			// on.
			addMessage();
		}
		// Clearing after every end tag means only an end tag that directly follows the message's
		// own start tag produces an entry, because a nested child start tag would already have
		// nulled it.
		message = null;

		// Header
		if (localName.equals("header")) {
			this.callback.addHeader(getHeader());
			// The header is handed over once its element closes and then dropped, so the next
			// header element starts empty.
			setHeader(null);
		} else if (localName.equals("mac-address")) {
			this.getHeader().setMacAddress(TextUtil.trim(getSb().toString()));
		} else if (localName.equals("protocol")) {
			this.getHeader().setProtocol(TextUtil.trim(getSb().toString()));
		} else if (localName.equals("cpu-list")) {
			this.getHeader().setCpuList(TextUtil.trim(getSb().toString()));
		} else if (localName.equals("started-on")) {
			this.getHeader().setStartedOn(TextUtil.trim(getSb().toString()));
		} else if (localName.equals("java-version")) {
			this.getHeader().setJavaVersion(TextUtil.trim(getSb().toString()));
		} else if (localName.equals("java-jvm-version")) {
			this.getHeader().setJavaJvmVersion(TextUtil.trim(getSb().toString()));
		} else if (localName.equals("java-home")) {
			this.getHeader().setJavaHome(TextUtil.trim(getSb().toString()));
		} else if (localName.equals("username")) {
			this.getHeader().setUsername(TextUtil.trim(getSb().toString()));
		} else if (localName.equals("os-arch")) {
			this.getHeader().setOsArch(TextUtil.trim(getSb().toString()));
		} else if (localName.equals("os-name")) {
			this.getHeader().setOsName(TextUtil.trim(getSb().toString()));
		} else if (localName.equals("os-version")) {
			this.getHeader().setOsVersion(TextUtil.trim(getSb().toString()));
		} else if (localName.equals("os-patch-level")) {
			this.getHeader().setOsPatchLevel(TextUtil.trim(getSb().toString()));
		}
		// Resetting the buffer here makes each field receive only the text read since the previous
		// end tag.
		getSb().setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		this.callback.startTranscript();
	}

	@Override
	public void startElement(final String uri, final String localName, final String name, final Attributes attribs)
			throws SAXException {
		if (localName.equals("rge-rest-message")) {
			String summary = attribs.getValue("", "summary");
			String id = attribs.getValue("", "message-id");
			
			// summary and message-id are looked up with an empty namespace URI, so they must be
			// unqualified attributes.
			this.message = new RgeRestTranscriptableMessageImpl(attribs, summary, id);
		} else if (localName.equals("header")) {
			setHeader(new RgeRestTranscriptSkeleton.RgeRestTranscriptHeader());

		} else {
			this.message = null;
		}
	}

	/*
	 * Internal Methods
	 */

	private boolean addMessage() {
		Calendar received = this.message.getDateReceived();
		// A null bound means no limit on that side; the callback skeleton already replaces null
		// with extreme dates.
		if (this.callback.getStartDate() != null && DateUtil.after(this.callback.getStartDate(), received)) {
			return false;
		}
		if (this.callback.getEndDate() != null && DateUtil.before(this.callback.getEndDate(), received)) {
			return false;
		}
		this.callback.addMessage(this.message);
		return true;
	}
}
