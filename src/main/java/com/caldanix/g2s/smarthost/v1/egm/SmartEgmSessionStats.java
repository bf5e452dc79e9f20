/*
 * Counts G2S traffic for one host session. Each command passed to update(AbstractG2SCommand)
 * raises the total and at most one of four direction counters, while outbound transport messages
 * are classified through the schema's command set and raise only the direction counters.
 * sessionStart stamps a new start, resets the end to the zero calendar and replaces every counter,
 * so a reconnect starts from zero; sessionEnd only stamps the end.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.HostRequest;
import com.caldanix.gsa.g2s.commands.HostResponse;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutboundContainer;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;

/**
 * Used for per-session stats so a hosts [re]connect will reset all stats to zero.
 * 
 * 
 */
public class SmartEgmSessionStats {

	/**
	 * The counters are volatile because resetCounts swaps in new AtomicLong objects instead of
	 * zeroing them; an increment racing with a reset can land on the discarded counter.
	 */
	private volatile AtomicLong commandCount;

	private volatile AtomicLong egmRequestsCount;

	private volatile AtomicLong egmResponsesCount;

	private volatile AtomicLong eventReportCount;

	private volatile AtomicLong hostRequestsCount;

	private volatile AtomicLong hostResponsesCount;

	private final G2SSchemaVersion schemaVersion;

	private volatile Calendar sessionEnd;

	private volatile Calendar sessionStart;

	public SmartEgmSessionStats(final G2SSchemaVersion schemaVersion) {
		this.schemaVersion = schemaVersion;

		this.sessionStart = DateUtil.newInstance();
		// The end stays at DateUtil.ZERO_CALENDAR until sessionEnd stamps it.
		this.sessionEnd = DateUtil.ZERO_CALENDAR;

		resetCounts();
	}

	@ClassUtil.InvokedByReflection
	public long getCommandCount() {
		return this.commandCount.get();
	}

	@ClassUtil.InvokedByReflection
	public long getEgmRequestsCount() {
		return this.egmRequestsCount.get();
	}

	@ClassUtil.InvokedByReflection
	public long getEgmResponsesCount() {
		return this.egmResponsesCount.get();
	}

	@ClassUtil.InvokedByReflection
	public long getEventReportCount() {
		return this.eventReportCount.get();
	}

	@ClassUtil.InvokedByReflection
	public long getHostRequestsCount() {
		return this.hostRequestsCount.get();
	}

	@ClassUtil.InvokedByReflection
	public long getHostResponsesCount() {
		return this.hostResponsesCount.get();
	}

	@ClassUtil.InvokedByReflection
	public Calendar getSessionEnd() {
		return this.sessionEnd;
	}

	@ClassUtil.InvokedByReflection
	public Calendar getSessionStart() {
		return this.sessionStart;
	}

	public void sessionEnd() {
		this.sessionEnd = DateUtil.newInstance();
	}

	public void sessionStart() {
		this.sessionStart = DateUtil.newInstance();
		this.sessionEnd = DateUtil.ZERO_CALENDAR;

		resetCounts();
	}

	public void update(final AbstractG2SCommand command) {
		this.commandCount.incrementAndGet();

		// This check is separate from the chain below, so an event report is also counted there if
		// it is one of those four types.
		if ( (Object) command instanceof EventHandlerEventReport ) {
			this.eventReportCount.incrementAndGet();
		}

		// Only the first matching type in this chain is counted; a command of none of the four
		// types raises only the total.
		if ( command instanceof HostRequest ) {
			this.hostRequestsCount.incrementAndGet();
		} else if ( (Object) command instanceof HostResponse ) {
			this.hostResponsesCount.incrementAndGet();
		} else if ( (Object) command instanceof EgmRequest ) {
			this.egmRequestsCount.incrementAndGet();
		} else if ( (Object) command instanceof EgmResponse ) {
			this.egmResponsesCount.incrementAndGet();
		}
	}

	public void update(final TransportMessageOutbound message) {
		// The message is classified by looking up its qualified name in the schema's command set;
		// a name the set does not know changes nothing, and commandCount is not touched on this
		// path.
		final G2sCommandInfo command = this.schemaVersion.getCommandSet().getCommand( message.getQualifiedCommandName() );

		if ( command != null ) {
			if ( command.isHostRequest() ) {
				this.hostRequestsCount.incrementAndGet();
			} else if ( command.isHostResponse() ) {
				this.hostResponsesCount.incrementAndGet();
			} else if ( command.isEgmRequest() ) {
				this.egmRequestsCount.incrementAndGet();
			} else if ( command.isEgmResponse() ) {
				this.egmResponsesCount.incrementAndGet();
			}
		}
	}

	public void update(final TransportMessageOutboundContainer container) {
		// Each outbound command in the container is counted on its own, as if passed to
		// update(TransportMessageOutbound) one at a time.
		for ( final TransportMessageOutbound command : container.getOutboundCommands() ) {
			update( command );
		}
	}

	private void resetCounts() {
		this.commandCount = new AtomicLong( 0 );
		this.eventReportCount = new AtomicLong( 0 );
		this.hostRequestsCount = new AtomicLong( 0 );
		this.hostResponsesCount = new AtomicLong( 0 );
		this.egmRequestsCount = new AtomicLong( 0 );
		this.egmResponsesCount = new AtomicLong( 0 );
	}

}
