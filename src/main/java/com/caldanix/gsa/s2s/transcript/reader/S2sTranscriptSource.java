/*
 * Iterates over transcript messages; initialize() reports setup failures through
 * S2sTranscriptSourceException.
 */
package com.caldanix.gsa.s2s.transcript.reader;

import java.util.Iterator;

import uber.prime.exceptions.UberException;

public interface S2sTranscriptSource extends Iterator<S2sTranscript.S2sTranscriptMessage> {
	public void initialize() throws S2sTranscriptSourceException;

	public class S2sTranscriptSourceException extends UberException {
		private static final long serialVersionUID = 1L;

		public S2sTranscriptSourceException(final String message, final Throwable cause) {
			// The text goes in as an argument to a fixed "%s" pattern, so it is never used as the
			// pattern itself.
			super(cause, "%s", message );
		}
	}
}
