/*
 * Builds an S2sTranscript from a transcript XML file with a SAX parse driven by execute(). A first
 * pass in isTranscriptIncomplete() parses the file with an empty handler, and if that pass throws,
 * the closing root tag is appended to the stream before the real parse. During the real parse,
 * startDocument() creates the transcript and startElement() opens a message or header.
 * characters() accumulates text into the shared buffer sb, and endElement() moves that text into
 * the open message or header field and then empties sb.
 */
package com.caldanix.gsa.s2s.transcript.reader;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import uber.prime.exceptions.UberException;
import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContent;
import uber.prime.utils.FileUtil;
import uber.prime.utils.SAXUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

public class S2sTranscriptReader extends DefaultHandler {
	private final String fileName;
	private final boolean includeS2SAcks;
	/**
	 * Text buffer shared by all elements; it is cleared at the end of every element, so it holds
	 * only the text seen since the last closing tag.
	 */
	private final UberStringBuilder sb;
	private S2sTranscript transcript;
	private S2sTranscript.S2sTranscriptHeader header;
	private S2sTranscript.S2sTranscriptMessage message;
	/**
	 * The message that ended just before the current one, acks included; an ack carrying an error
	 * code is attached to it.
	 */
	private S2sTranscript.S2sTranscriptMessage lastMessage;
	
	public S2sTranscriptReader(final String fileName) {
		this(fileName, true);
	}
	/**
	 * includeS2SAcks decides whether ack messages are themselves added to the transcript; the
	 * one-argument constructor passes true.
	 */
	public S2sTranscriptReader(final String fileName, final boolean includeS2SAcks) {
		this.fileName = fileName;
		this.includeS2SAcks = includeS2SAcks;
		sb = new UberStringBuilder();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		sb.append(ch, start, length);
	}
	
	@Override
	public void endElement(final String uri, final String localName, final String name)
	throws SAXException {
		super.endElement(uri, localName, name);
		// message is non-null only when a gsa-message start was the most recent element start,
		// because startElement clears it for every other element except header; the buffered text
		// then becomes its content.
		if (message != null) {
			message.setContent(new XmlContent(sb));
			if (message.isAck()) {
				// An ack with a non-empty error code is linked to the preceding message whether or
				// not acks are kept in the transcript.
				if (!message.getErrorCode().isEmpty()) {
					lastMessage.setAck(message);
				}
				if (includeS2SAcks) {
					transcript.addMessage(message);
				}
			}
			else {
				transcript.addMessage(message);
			}
			// Also set for acks, so an error ack attaches to whatever message, ack or not, ended
			// just before it.
			lastMessage = message;
			message = null;
		}
		if ("header".equals(localName)) {
			transcript.addHeader(header);
			header = null;
		}
		
		// Checked on its own rather than in the else-if chain below; a closing tag matches at most
		// one of these names either way.
		if ("mac-address".equals(localName)) {
			header.setMacAddress(TextUtil.trim(sb.toString()));
		}
		
		if ("protocol".equals(localName)) {
			header.setProtocol(TextUtil.trim(sb.toString()));
		}
		else if ("cpu-list".equals(localName)) {
			header.setCpuList(TextUtil.trim(sb.toString()));
		}
		else if ("started-on".equals(localName)) {
			header.setStartedOn(TextUtil.trim(sb.toString()));
		}
		else if ("java-version".equals(localName)) {
			header.setJavaVersion(TextUtil.trim(sb.toString()));
		}
		else if ("java-jvm-version".equals(localName)) {
			header.setJavaJvmVersion(TextUtil.trim(sb.toString()));
		}
		else if ("java-home".equals(localName)) {
			header.setJavaHome(TextUtil.trim(sb.toString()));
		}
		else if ("username".equals(localName)) {
			header.setUsername(TextUtil.trim(sb.toString()));
		}
		else if ("os-arch".equals(localName)) {
			header.setOsArch(TextUtil.trim(sb.toString()));
		}
		else if ("os-name".equals(localName)) {
			header.setOsName(TextUtil.trim(sb.toString()));
		}
		else if ("os-version".equals(localName)) {
			header.setOsVersion(TextUtil.trim(sb.toString()));
		}
		else if ("os-patch-level".equals(localName)) {
			header.setOsPatchLevel(TextUtil.trim(sb.toString()));
		}
		
		// Emptying the buffer here keeps text from one element out of the next, including text
		// that lies between sibling elements.
		sb.setLength(0);
	}

	public S2sTranscript execute() throws S2sTranscriptReaderException {
		try {
			final SAXParserFactory factory = SAXUtil.newFactory();
			// Namespace awareness makes the parser fill localName, which the handlers compare
			// against element names without prefix.
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			final InputStream is;
			// The file is read here by the first pass and then again below, so execute() reads it
			// up to twice.
			if (isTranscriptIncomplete()) {
				// Close the root element so a truncated transcript can still be parsed
				is = new SequenceInputStream(new FileInputStream(fileName),
			    		 new ByteArrayInputStream("</caldanix:gsa-transcript>".getBytes()));
			}
			else {
				is = new FileInputStream(fileName);
			}
			final SAXParser parser = factory.newSAXParser();
			parser.getXMLReader().setErrorHandler( new SAXUtil.SaxRecordingErrorHandler() );
			parser.parse(is, this);
			// This is the transcript created in startDocument() and filled by the handler
			// callbacks during the parse above.
			return transcript;
		} 
		catch (ParserConfigurationException | SAXException | IOException e) {
			throw new S2sTranscriptReaderException(e);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		transcript = new S2sTranscript();
	}

	@Override
	public void startElement(final String uri, 
			final String localName, 
			final String name, 
			final Attributes attributes)
	throws SAXException {
		// Matches on local name only, so the element's namespace prefix does not matter.
		if ("gsa-message".equals(localName)) {
			attributes.getValue(uri, "egm-id");
			message = new S2sTranscript.S2sTranscriptMessage(uri, attributes);
		}
		else if ("header".equals(localName)) {
			header = new S2sTranscript.S2sTranscriptHeader();
		}
		else {
			message = null;
		}
	}

	@Override
	public String toString() {
		return "S2sTranscriptReader( fileName="
		+ fileName
		+ " )";
	}
	
	// Returns true if the transcript cannot be parsed to the end, e.g. when it ends abruptly
	protected boolean isTranscriptIncomplete() {
		// A non-null fileName is a precondition, checked before any file is opened.
		ValidateUtils.isTrue(fileName != null);

		final SAXParserFactory factory = SAXUtil.newFactory();
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		InputStream is = null;
		try {
			is = new FileInputStream(fileName);
			final SAXParser parser = factory.newSAXParser();
			parser.getXMLReader().setErrorHandler( new SAXUtil.SaxStderrErrorHandler() );
			parser.parse(is, new SanityCheckHandler());
		} 
		catch (Exception e) {
			// Any failure counts as incomplete, including a missing or unreadable file; in that
			// case execute() then fails when it opens the same file.
			return true;
		}
		finally {
			// Closes the stream on both the success path and the failure path.
			FileUtil.close(is);
		}
		
		return false;
	}

	public static final class S2sTranscriptReaderException extends UberException {
		private static final long serialVersionUID = 1L;

		S2sTranscriptReaderException(final Exception e) {
			super(e);
		}
	}

	/**
	 * Overrides nothing, so the first pass builds no data and only tests whether parsing reaches
	 * the end of the file.
	 */
	private static class SanityCheckHandler extends DefaultHandler {

		SanityCheckHandler() {

		}
	
	}
}
