/*
 * A Ticket waits for one matching queue entry. isMatch checks the command name and a filter,
 * update stores the entry and releases a permit on a semaphore that starts at zero, and
 * waitForResult waits up to a timeout for that permit.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import uber.prime.utils.ValidateUtils;

public class Ticket {

	private final TicketFilter filter;

	private volatile QueueEntry queueEntry;

	private final Semaphore semaphore;

	private final String summary;

	public Ticket(final String summary) {
		this( summary, HostAlgorithm.ACCEPT_ALL );
	}

	/**
	 * The filter treats the command as an EventHandlerEventReport; an event code of "*" matches
	 * any event.
	 */
	public Ticket(final String summary, final String eventCode) {
		ValidateUtils.notNull( summary, eventCode );

		this.summary = summary;
		this.filter = new TicketFilter() {
			@Override
			public boolean isMatch(final QueueEntry theQueueEntry, final Ticket theTicket) {
				final EventHandlerEventReport eventReport = (EventHandlerEventReport) (Object) theQueueEntry.getCommand();

				return eventCode.equals( "*" ) || eventReport.isEvent( eventCode );
			}
		};

		this.semaphore = new Semaphore( 0 );
	}

	public Ticket(final String summary, final TicketFilter filter) {
		ValidateUtils.notNull( summary );
		ValidateUtils.notNull( filter );

		this.summary = summary;
		this.filter = filter;

		this.semaphore = new Semaphore( 0 );
	}

	public QueueEntry getQueueEntry() {
		return this.queueEntry;
	}

	public boolean isMatch(final QueueEntry theQueueEntry) {
		if ( theQueueEntry.getCommand() == null ) { return false; }

		// Error commands match before the summary and filter are consulted, so a waiter is also
		// woken by an error.
		if ( theQueueEntry.getCommand().isError() ) { return true; }

		// A summary of "*" skips the command-name check; otherwise the name must match before the
		// filter runs.
		if ( !this.summary.equals( "*" ) && !theQueueEntry.isCommand( this.summary ) ) {
			return false;
		} else {
			return this.filter.isMatch( theQueueEntry, this );
		}
	}

	@Override
	public String toString() {
		return "Ticket( summary=" + this.summary + " )";
	}

	public void update(final QueueEntry theQueueEntry) {
		this.queueEntry = theQueueEntry;
		this.semaphore.release( 1 );
	}

	public TicketResult waitForResult(final long timeout) {
		try {
			// If update already ran, the permit is waiting and this returns at once.
			final boolean result = this.semaphore.tryAcquire( timeout, TimeUnit.MILLISECONDS );

			if ( !result ) {
				return new TicketResult( "We timed out waiting for the ticket" );
			} else {
				return new TicketResult( this.queueEntry );
			}
		} catch (final InterruptedException e) {
			return new TicketResult( "We were interrupted waiting for the ticket", e );
		}
	}
}
