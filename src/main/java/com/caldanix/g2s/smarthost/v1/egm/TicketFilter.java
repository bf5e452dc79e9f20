/*
 * Decides whether a queue entry satisfies a given waiting ticket.
 */
package com.caldanix.g2s.smarthost.v1.egm;

public interface TicketFilter {

	public boolean isMatch(QueueEntry theQueueEntry, Ticket theTicket);
}
