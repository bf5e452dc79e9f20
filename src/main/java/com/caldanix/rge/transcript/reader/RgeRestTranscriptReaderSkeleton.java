package com.caldanix.rge.transcript.reader;

import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import java.io.InputStream;
import java.util.Calendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

import uber.core.utils.Utf16FilterInputStream;
import uber.prime.types.UberStringBuilder;
import uber.prime.utils.DateUtil;
import uber.prime.utils.FileUtil;
import uber.prime.utils.SAXUtil;
import uber.prime.utils.StreamUtil;
import uber.prime.utils.ValidateUtils;

public abstract class RgeRestTranscriptReaderSkeleton {

	private final String egmId;
	private final Calendar endDate;
	private final String fileName;
	private final boolean incomplete;
	private final InputStream inputStream;
	private final Calendar startDate;

	/*
	 * Constructors
	 */

	protected RgeRestTranscriptReaderSkeleton(final InputStream theStream, final String theFileName,
			final String theEgmId, final boolean incomplete, final Calendar theStartDate, final Calendar theEndDate) {
		ValidateUtils.notNull(theFileName);
		this.inputStream = theStream;
		this.fileName = theFileName;
		this.egmId = theEgmId;
		this.incomplete = incomplete;
		// Null dates become open limits, so filtering never has to deal with null.
		this.startDate = (theStartDate == null ? DateUtil.ZERO_CALENDAR : theStartDate);
		this.endDate = (theEndDate == null ? DateUtil.FAR_IN_THE_FUTURE : theEndDate);
	}

	/*
	 * Protected Interface Methods
	 */

	protected final String getEgmId() {
		return this.egmId;
	}

	protected final Calendar getEndDate() {
		return this.endDate;
	}

	protected final String getFileName() {
		return this.fileName;
	}

	protected final InputStream getInputStream() {
		return this.inputStream;
	}

	protected final Calendar getStartDate() {
		return this.startDate;
	}

	protected final boolean isIncomplete() {
		return incomplete;
	}
	
	/**
	 * Parses the whole file once with a do-nothing handler. Any failure, including a missing file,
	 * counts as incomplete rather than being reported.
	 */
	protected final boolean isTranscriptIncomplete() {
		
		ValidateUtils.isTrue(this.fileName != null);
		// Only valid for file input, because a supplied stream would be consumed by this trial
		// parse.
		ValidateUtils.isTrue(this.inputStream == null);
		
		SAXParserFactory factory = SAXUtil.newFactory();
		factory.setNamespaceAware(true);
		factory.setValidating(false);

		InputStream is = null;
		try {
			is = openStream();
			
			SAXParser parser = factory.newSAXParser();
			parser.getXMLReader().setErrorHandler(new SAXUtil.SaxRecordingErrorHandler());
	
			SanityCheckHandler handler = new SanityCheckHandler();
			parser.parse(is, handler);
			return false;
		} catch (Exception e) {
			return true;
		} finally {
			FileUtil.close(is);
		}
	}

	protected final InputStream openStream() throws StreamUtil.StreamUtilException {
		if (this.inputStream != null) {
			// Every read goes through the UTF-16 filter, whether from the supplied stream or the
			// named file.
			return new Utf16FilterInputStream(this.inputStream);
		}
		return new Utf16FilterInputStream(StreamUtil.open(this.fileName));
	}

	/*
	 * Inner Types
	 */

	public interface RgeRestTranscriptReaderCallback {

		/**
		 * This method is called from the reader to store the entries it reads.
		 * @param result the entry.
		 */
		void addMessage(final RgeRestTranscriptableMessage result);

		void addHeader(final RgeRestTranscriptSkeleton.RgeRestTranscriptHeader theHeader);

		Calendar getEndDate();

		Calendar getStartDate();

		/**
		 * Called before anything else
		 */
		void init();
		
		void startTranscript();

		void stopTranscript();
	}
	
	/**
	 * Non-static inner class, so each instance needs an enclosing reader. It keeps its own date
	 * limits, separate from the reader's.
	 */
	public abstract class RgeRestTranscriptReaderCallbackSkeleton implements RgeRestTranscriptReaderCallback {
		
		private final Calendar endDate;
		private final Calendar startDate;

		/*
		 * Constructors
		 */

		protected RgeRestTranscriptReaderCallbackSkeleton(final Calendar theStartDate, final Calendar theEndDate) {
			// Same null defaults as the reader, so the SAX handler's date checks always see
			// non-null limits.
			this.startDate = (theStartDate == null ? DateUtil.ZERO_CALENDAR : theStartDate);
			this.endDate = (theEndDate == null ? DateUtil.FAR_IN_THE_FUTURE : theEndDate);
		}

		/*
		 * Public Interface Methods
		 */

		/**
		 * By default this does nothing
		 * @param theHeader ignored.
		 */
		@Override
		public void addHeader(final RgeRestTranscriptSkeleton.RgeRestTranscriptHeader theHeader) {
			// Does Nothing
		}

		/**
		 * Returns the end date used for filtering the date in the transcript.
		 * @return the endDate.
		 */
		@Override
		public Calendar getEndDate() {
			return endDate;
		}

		/**
		 * Returns the start date used for filtering the date in the transcript.
		 * @return the startDate.
		 */
		@Override
		public Calendar getStartDate() {
			return startDate;
		}

		/**
		 * By default does nothing.
		 */
		@Override
		public void init() {
			// Does Nothing
		}

		/**
		 * By default does nothing
		 */
		@Override
		public void startTranscript() {
			// Does Nothing
		}

		/**
		 * By default does nothing.
		 */
		@Override
		public void stopTranscript() {
			// Does Nothing
		}
	}

	/**
	 * Collects character data for the current element and the header being built. Subclasses
	 * decide when to clear it.
	 */
	static class BaseRgeRestTranscriptReaderSaxHandler extends SAXUtil.SaxDefaultHandler {

		private RgeRestTranscriptSkeleton.RgeRestTranscriptHeader header;
		private final UberStringBuilder sb = new UberStringBuilder();

		/*
		 * Public Interface Methods
		 */

		@Override
		public void characters(final char[] ch, final int start, final int length) throws SAXException {
			super.characters(ch, start, length);
			this.sb.append(ch, start, length);
		}

		/*
		 * Protected Interface Methods
		 */

		protected RgeRestTranscriptSkeleton.RgeRestTranscriptHeader getHeader() {
			return this.header;
		}

		protected UberStringBuilder getSb() {
			return this.sb;
		}

		/**
		 * Sets the header entry.
		 * @param theHeader the header.
		 */
		protected final void setHeader(final RgeRestTranscriptSkeleton.RgeRestTranscriptHeader theHeader) {
			this.header = theHeader;
		}
	}
	
	/**
	 * Has no overrides, so a parse with it only checks that the XML is well-formed.
	 */
	private static class SanityCheckHandler extends SAXUtil.SaxDefaultHandler{
		SanityCheckHandler() {
		}
	}
}
