package com.caldanix.rge.transcript.reader;

/**
 * Notified each time a message read from a transcript has been stored.
 *
 */
public interface RgeRestTranscriptReaderStatus {
	
	/**
	 * Called when a message is added to the callback.
	 */
	void updateStatus();
}
