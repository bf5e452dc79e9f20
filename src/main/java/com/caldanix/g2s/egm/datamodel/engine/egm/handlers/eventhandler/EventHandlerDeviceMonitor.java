/*
 * Retries unacknowledged event-handler transactions on a background thread. Each pass asks the
 * sender whether the device has unacknowledged transactions; if so, it blocks until the comms
 * device is ONLINE and then retries, spacing failed retries by the time-to-live. Between passes
 * the thread waits on a queue whose entries only serve as wake-up signals. post() adds one, and a
 * successful retry posts one so the next check runs at once.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.eventhandler;

import com.caldanix.g2s.egm.datamodel.engine.egm.handlers.EventHandlerCommandHandler;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.LongRunningThreadSkeleton;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.DateUtil;
import uber.prime.utils.PropertiesUtil;
import uber.prime.utils.ValidateUtils;

public class EventHandlerDeviceMonitor extends LongRunningThreadSkeleton {

	/**
	 * Carries no data; an entry only wakes the monitor loop before its poll times out.
	 */
	private class QueueEntry {
	}

	private final CommunicationsDevice commsDevice;

	private final EventHandlerDevice eventHandlerDevice;

	/**
	 * Time of the last failed retry in milliseconds, or 0 when no retry has failed since the last
	 * success.
	 */
	private volatile long lastFailedTransaction;

	private final LinkedBlockingDeque<QueueEntry> queue;

	private final EventHandlerCommandHandler.EventHandlerCommandSender sender;

	public EventHandlerDeviceMonitor( final ModernLogger logger, final CommunicationsDevice commsDevice, final EventHandlerDevice eventHandlerDevice,
			final EventHandlerCommandHandler.EventHandlerCommandSender sender ) {
		super( "event-handler-transaction-monitor", logger );
		ValidateUtils.notNull( commsDevice );
		ValidateUtils.notNull( eventHandlerDevice );
		ValidateUtils.notNull( sender );
		this.commsDevice = commsDevice;
		this.eventHandlerDevice = eventHandlerDevice;
		this.sender = sender;
		this.queue = new LinkedBlockingDeque<QueueEntry>();
	}

	@Override
	public void execute() throws Exception {
		processEntry();
		waitForQueueEntryOrTimeout();
	}

	public void post() {
		debugf( "Posting Queue Entry" );
		this.queue.add( new QueueEntry() );
	}

	boolean isUnAcknowledgedTransactions() {
		return this.sender.unAcknowledgedTransactions( this.eventHandlerDevice, this.eventHandlerDevice.getTimeToLive() );
	}

	private long computeTimeToLive() {
		// Only a negative time-to-live is replaced by 5000 ms; zero and positive values are
		// returned as they are.
		if ( this.eventHandlerDevice.getTimeToLive() < 0 ) {
			warnf( "eventHandler.profile.timeToLive value=0.  We will use a value of 5 seconds instead." );
			return (int) TimeUnit.SECONDS.toMillis( 5 );
		}
		return this.eventHandlerDevice.getTimeToLive();
	}

	private void processEntry() {
		if ( !isRunning() ) {
			return;
		}
		if ( isUnAcknowledgedTransactions() ) {
			debugf( "There are un-acknowledged transactions that need to be processed." );
			waitForHostOnLine();
			retryTransaction();
		}
	}

	private boolean retryTransaction() {
		final long timeout = computeTimeToLive();
		debugf( "retryTransaction started %d", timeout );
		debugf( "Last Failed Transaction : %d", this.lastFailedTransaction );
		if ( this.lastFailedTransaction > 0 ) {
			// Retries are spaced by the time-to-live: a failure at 10000 with a 3000 ms timeout
			// and a clock at 11500 gives a delay of 1500, so this pass skips the retry and a later
			// pass tries again.
			final long delay = this.lastFailedTransaction + timeout - DateUtil.getCurrentTimeMillis();
			if ( delay > 0 ) {
				debugf( "Delaying the sending of the event report command for %s.", DateUtil.formatForGui( delay, TimeFormat.MM_SS ) );
				return false;
			}
		}
		debugf( "Trying previous transaction" );
		final boolean result = this.sender.retryTransaction( this.eventHandlerDevice );
		debugf( "Result of retrying transaction : %b", result );
		if ( result ) {
			debugf( "Prime the pump for the next transaction." );
			this.lastFailedTransaction = 0;
			// Queues a wake-up so the loop checks for further unacknowledged transactions without
			// waiting for the poll timeout.
			post();
		} else {
			this.lastFailedTransaction = DateUtil.getCurrentTimeMillis();
		}
		return result;
	}

	private void waitForHostOnLine() {
		if ( this.commsDevice == null ) {
			// This really should never happen, but just in case ...
			infof( "Somehow the EventHandlerDeviceMonitor got launched without a comms device.  Please tell Vendor Support." );
			setRunning( false );
			return;
		}
		boolean done = false;
		// Checks the comms state once a second until it is ONLINE or the thread stops running; an
		// interrupt stops the thread.
		while ( !done && isRunning() ) {
			final CommunicationsState state = this.commsDevice.getCommsState();
			switch ( state ) {
				case ONLINE:
					done = true;
					break;
				default:
					done = false;
					break;
			}
			if ( !done ) {
				debugf( "EventHandlerDeviceMonitor is waiting for the comms state to reach ONLINE" );
				try {
					Thread.sleep( TimeUnit.SECONDS.toMillis( 1 ) );
				} catch ( final InterruptedException e ) {
					setRunning( false );
					return;
				}
			}
		}
	}

	private QueueEntry waitForQueueEntryOrTimeout() {
		// The poll timeout is 1 second, or 5 seconds when the com.caldanix.engine.isrlt property
		// is true.
		final long timeToWain = TimeUnit.SECONDS.toMillis( PropertiesUtil.getProperty( "com.caldanix.engine.isrlt", false ) ? 5 : 1 );
		try {
			debugf( "Waiting for Queue Entry or Timeout: %d.", timeToWain );
			final QueueEntry queueEntry = this.queue.poll( timeToWain, TimeUnit.MILLISECONDS );
			if ( queueEntry != null ) {
				debugf( "Got a Queue Entry" );
				return queueEntry;
			}
		} catch ( final InterruptedException e ) {
			// An interrupt is treated like a received entry, so the wait ends at once.
			return new QueueEntry();
		}
		debugf( "Timed out waiting for Queue Entry No Entry" );
		return null;
	}

}
