/*
 * Outcome of waiting on a ticket: the entry constructor carries the matched entry with a found
 * message, while the message and message-with-throwable forms report a timeout or interruption and
 * leave the entry null.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import uber.prime.types.APICallResult;

public class TicketResult extends APICallResult {

	private final QueueEntry queueEntry;

	public TicketResult() {
		super();
		this.queueEntry = null;
	}

	public TicketResult(final QueueEntry queueEntry) {
		super( false, "We got the response we were looking for" );
		this.queueEntry = queueEntry;
	}

	public TicketResult(final String message) {
		super( message );
		this.queueEntry = null;
	}

	public TicketResult(final String message, final Throwable t) {
		super( message, t );
		this.queueEntry = null;
	}

	public QueueEntry getQueueEntry() {
		return this.queueEntry;
	}

	@Override
	public String toString() {
		return "TicketResult( " + "error=" + isError() + ", " + "message=" + getMessage() + " )";
	}
}
