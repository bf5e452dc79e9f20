package com.caldanix.rge.transcript.reader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Calendar;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import uber.prime.exceptions.UberException;
import uber.prime.utils.FileUtil;
import uber.prime.utils.SAXUtil;
import uber.prime.utils.StreamUtil;

/**
 * Reads a transcript and passes its headers and messages to a callback.
 * @see {@link RgeRestTranscriptReaderCallback}.
 *
 */
public abstract class RgeRestTranscriptReader extends RgeRestTranscriptReaderSkeleton {

	/*
	 * Constructors
	 */

	protected RgeRestTranscriptReader(final InputStream is, final String fileName, final String theEgmId,
			final boolean incomplete, final Calendar theStartDate, final Calendar theEndDate) {
		super(is, fileName, theEgmId, incomplete, theStartDate, theEndDate);
	}

	/*
	 * Abstract Interface Methods
	 */

	/**
	 * Creates the callback where messages can be added to from the transcript.
	 * @return an implementation of the {@link RgeRestTranscriptReaderCallback} interface.  Cannot be null.
	 */
	protected abstract RgeRestTranscriptReaderCallback createCallback();

	/*
	 * Protected Interface Methods
	 */
	
	/**
	 * Parses the transcript and passes what is read to the callback. An
	 * incomplete transcript gets its closing root element appended first.
	 *
	 * @throws RgeRestTranscriptReaderException 
	 */
	protected void readTranscript() throws RgeRestTranscriptReaderException {
		
		RgeRestTranscriptReaderCallback callback = createCallback();
		callback.init();
		SAXParserFactory factory = SAXUtil.newFactory();
		factory.setNamespaceAware(true);
		factory.setValidating(false);

		// With a caller-supplied stream the caller's flag is trusted. For a file, a trial parse
		// decides, because a stream could not be read twice.
		boolean incomplete = isIncomplete();
		if (getInputStream() == null) {
			incomplete = isTranscriptIncomplete();
		}
		
		InputStream is = null;
		try {
			if (incomplete) {
				// Appending the closing root tag lets a transcript cut off mid-write still parse
				// as well-formed XML.
				ByteArrayInputStream appended = new ByteArrayInputStream("</rge-rest-transcript>".getBytes());
				is = new SequenceInputStream(openStream(), appended);
			} else {
				is = openStream();
			}
			
			SAXParser parser = factory.newSAXParser();
			parser.getXMLReader().setErrorHandler(new SAXUtil.SaxRecordingErrorHandler());

			parser.parse(is, new RgeRestTranscriptReaderSaxHandler(callback));
		} catch (StreamUtil.StreamUtilException | ParserConfigurationException | SAXException | IOException e) {
			throw new RgeRestTranscriptReaderException(e);
		} finally {
			FileUtil.close(is);
			FileUtil.close(getInputStream());
		}
	}

	/*
	 * Inner Types
	 */

	public static final class RgeRestTranscriptReaderException extends UberException {

		/* Keep compiler happy */
		private static final long serialVersionUID = 1L;

		RgeRestTranscriptReaderException(final Exception e) {
			// The cause's message is passed as an argument to "%s", so any '%' in it is not
			// treated as a format directive.
			super(e, "%s", e.getMessage());
		}
	}
}
