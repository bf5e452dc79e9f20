package com.caldanix.rge.transcript.reader;

import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Calendar;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import uber.prime.utils.FileUtil;
import uber.prime.utils.SAXUtil;
import uber.prime.utils.StreamUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Reads a transcript and loads it into memory.
 *
 */
public class RgeRestTranscriptReaderToMemory extends RgeRestTranscriptReader
{
	// the callback
	private final RgeRestTranscriptReaderCallbackImpl callback;

	// our transcript
	private RgeRestTranscriptImpl transcript;

	/**
	 * Constructs a reader without a file name or date range.
	 * 
	 * @param inputStream
	 *            the stream to read
	 */
	public RgeRestTranscriptReaderToMemory(final InputStream inputStream, final String egmId, final boolean incomplete)
	{
		// An empty file name and null dates are passed, so the callback keeps every message
		// regardless of date.
		this(inputStream, "", egmId, incomplete, null, null);
	}

	/**
	 * Constructs a reader.
	 * 
	 * @param inputStream
	 *            the stream to read
	 * @param fileName
	 *            the fileName that is being read.
	 */
	public RgeRestTranscriptReaderToMemory(final InputStream inputStream, final String fileName, final String egmId,
			final boolean incomplete, final Calendar startDate, final Calendar endDate)
	{
		super(inputStream, fileName, egmId, incomplete, startDate, endDate);
		// One callback instance is created per reader and reused by every call to createCallback.
		this.callback = new RgeRestTranscriptReaderCallbackImpl(startDate, endDate);
	}

	/**
	 * Reads the transcript into memory and returns it.
	 * 
	 * @return the newly created transcript
	 * @throws RgeRestTranscriptReaderException
	 *             if unable to read the transcript
	 * @throws InterruptedException
	 *             if the read is interrupted
	 */
	public RgeRestTranscriptImpl execute() throws RgeRestTranscriptReader.RgeRestTranscriptReaderException,
			InterruptedException
	{
		// The transcript stays null until the parser reports the start of a transcript, so an
		// input without one returns null.
		readTranscript();
		return transcript;
	}

	@Override
	protected RgeRestTranscriptReaderSkeleton.RgeRestTranscriptReaderCallback createCallback()
	{
		return callback;
	}

	protected RgeRestTranscriptImpl getTranscript()
	{
		return this.transcript;
	}

	@Override
	protected void readTranscript() throws RgeRestTranscriptReader.RgeRestTranscriptReaderException
	{
		// init runs before parsing so that state left from an earlier read is cleared first.
		createCallback().init();

		SAXParserFactory factory = SAXUtil.newFactory();
		factory.setNamespaceAware(true);
		factory.setValidating(false);

		// an incomplete transcript lacks its closing tag, so one is appended below
		boolean transcriptIncomplete = isIncomplete();

		// without an input stream, the transcript itself is checked for being incomplete
		if (getInputStream() == null)
		{
			// This replaces the flag given to the constructor, so that flag only applies when a
			// stream was supplied.
			transcriptIncomplete = isTranscriptIncomplete();
		}

		InputStream is = null;
		try
		{
			// Appending the closing tag lets the SAX parser reach a well-formed end instead of
			// failing at end of input.
			if (transcriptIncomplete)
			{
				is = new SequenceInputStream(openStream(),
						new ByteArrayInputStream("</rge-rest-transcript>".getBytes()));
			}
			else
			{
				is = openStream();
			}

			SAXParser parser = factory.newSAXParser();
			// The recording handler captures parse errors rather than leaving the parser's default
			// reporting in place.
			parser.getXMLReader().setErrorHandler(new SAXUtil.SaxRecordingErrorHandler());

			parser.parse(is, new RgeRestTranscriptReaderSaxHandler(callback));
		}
		catch (final StreamUtil.StreamUtilException | ParserConfigurationException | SAXException | IOException e)
		{
			// Every failure to open or parse is wrapped in the single reader exception declared by
			// this method.
			throw new RgeRestTranscriptReader.RgeRestTranscriptReaderException(e);
		}
		finally
		{
			// Both the wrapping stream and the original stream are closed, even when parsing
			// fails.
			FileUtil.close(is);
			FileUtil.close(getInputStream());
		}
	}

	protected void setTranscript(final RgeRestTranscriptImpl transcript)
	{
		this.transcript = transcript;
	}

	/**
	 * Callback implementation that creates and fills a {@code RgeRestTranscriptImpl} as
	 * parsing proceeds.
	 */
	private class RgeRestTranscriptReaderCallbackImpl
			extends RgeRestTranscriptReaderSkeleton.RgeRestTranscriptReaderCallbackSkeleton
	{
		/**
		 * Sole constructor.
		 */
		RgeRestTranscriptReaderCallbackImpl(final Calendar startDate, final Calendar endDate)
		{
			super(startDate, endDate);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void addHeader(final RgeRestTranscriptSkeleton.RgeRestTranscriptHeader header)
		{
			ValidateUtils.notNull(header);
			// addHeader and addMessage rely on startTranscript having already created the
			// transcript; before that, getTranscript returns null.
			RgeRestTranscriptReaderToMemory.this.getTranscript().addHeader(header);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void addMessage(final RgeRestTranscriptableMessage message)
		{
			ValidateUtils.notNull(message);
			RgeRestTranscriptReaderToMemory.this.getTranscript().addMessage(message);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void startTranscript()
		{
			// Each start of a transcript replaces the current one, so anything gathered earlier is
			// dropped.
			RgeRestTranscriptReaderToMemory.this.setTranscript(new RgeRestTranscriptImpl());
		}
	}
}
