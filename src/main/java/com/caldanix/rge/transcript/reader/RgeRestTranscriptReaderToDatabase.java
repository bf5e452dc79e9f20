package com.caldanix.rge.transcript.reader;

import com.caldanix.common.derby.DerbyNetworkServer;
import com.caldanix.rge.transcript.config.TranscriptTableDefinitionRgeRest;
import com.caldanix.rge.transcript.types.RgeRestTranscriptableMessage;

import java.io.InputStream;
import java.util.Calendar;

public class RgeRestTranscriptReaderToDatabase extends RgeRestTranscriptReader {

	private final RgeRestTranscriptReaderCallbackImpl callback;

	/*
	 * Constructors
	 */

	public RgeRestTranscriptReaderToDatabase(final InputStream in, final String egmId, 
			final boolean incomplete, final String dbFileName, final RgeRestTranscriptReaderStatus status) {
		// No date limits, so every message in the transcript is stored.
		this(in, egmId, incomplete, null, null, dbFileName, status);
	}

	/**
	 * Constructs a RgeRestTranscriptReaderToDatabase.
	 * @param in Input Stream to read the transcript from.
	 * @param egmId egmId for the events
	 * @param incomplete whether the transcript lacks its closing element.
	 * @param startDate messages received before this date are skipped, null for no limit.
	 * @param endDate messages received after this date are skipped, null for no limit.
	 * @param dbFileName The name of the table to write the transcript to.
	 * @param status notified for each stored message, can be null.
	 */
	private RgeRestTranscriptReaderToDatabase(final InputStream in, final String egmId, final boolean incomplete,
			final Calendar startDate, final Calendar endDate, final String dbFileName, 
			final RgeRestTranscriptReaderStatus status) {
		// The file name is fixed because input always comes from the supplied stream. The skeleton
		// requires a non-null name even so.
		super(in, "internal", egmId, incomplete, startDate, endDate);
		this.callback = new RgeRestTranscriptReaderCallbackImpl(startDate, endDate, dbFileName, status);
	}

	/*
	 * Public Interface Methods
	 */

	/**
	 * Reads the entries stored in the transcript and stores them in the 
	 * database table.
	 *
	 * @throws RgeRestTranscriptReaderException 
	 */
	public void execute() throws RgeRestTranscriptReaderException {
		readTranscript();
	}

	/*
	 * Protected Overrides
	 */

	@Override
	protected RgeRestTranscriptReaderCallback createCallback() {
		// Returns the same callback each time, so a second execute() writes into the same table
		// again.
		return this.callback;
	}

	/*
	 * Internal Implementation
	 */

	private class RgeRestTranscriptReaderCallbackImpl extends RgeRestTranscriptReaderCallbackSkeleton {

		private final RgeRestTranscriptReaderStatus status;
		private final TranscriptTableDefinitionRgeRest tableDef;

		/*
		 * Constructors
		 */

		RgeRestTranscriptReaderCallbackImpl(final Calendar theStartDate, final Calendar theEndDate, final String dbFileName, 
				final RgeRestTranscriptReaderStatus aStatus) {
			super(theStartDate, theEndDate);
			this.tableDef = new TranscriptTableDefinitionRgeRest(dbFileName);
			this.status = aStatus;
		}

		/*
		 * Public Overrides
		 */

		@Override
		public void addMessage(final RgeRestTranscriptableMessage message) {
			// Each message is written through a fresh call for the embedded connection and then
			// reported to the optional status listener, one call per stored message.
			this.tableDef.addNewMessage(DerbyNetworkServer.getEmbeddedConn(), message);
			if (this.status != null) {
				this.status.updateStatus();
			}
		}
		
		@Override
		public String toString() {
			return "RgeRestTranscriptReaderCallbackImpl()";
		}
	}
}
