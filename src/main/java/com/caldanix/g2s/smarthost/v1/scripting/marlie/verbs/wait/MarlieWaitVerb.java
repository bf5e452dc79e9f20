package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;

import uber.prime.utils.DateUtil;
import uber.prime.utils.W3CUtils;

/**
 * This is the abstract base for the various subclasses that wait on a specific
 * event within the received G2S command stream.
 * 
 * @param <T>
 *        The queue type implemented by this subclass.
 * 
 */
public abstract class MarlieWaitVerb<T extends MarlieWaitVerb.QueueObject>
extends MarlieVerb
{
	/**
	 * Used when the XML element has no "timeout" attribute: 30 seconds, i.e. 30000 ms.
	 */
	private static final long	DEFAULT_TIMEOUT	= TimeUnit.SECONDS.toMillis( 30 );

	private final String		elementName;
	private final long			timeout;


	/**
	 * This constructor initializes the verb from its XML element.
	 * 
	 * @param mode
	 *        The marlie mode.
	 * @param elementName
	 *        The element name.
	 * @param root
	 *        The XML element describing this verb.
	 */
	protected MarlieWaitVerb(final MarlieEngineContext.MarlieMode mode,
	                         final String elementName,
	                         final Element root)
	{
		super( mode, root );

		this.elementName = elementName;
		this.timeout = W3CUtils.getAttribute( root, "timeout", DEFAULT_TIMEOUT );
	}

	/**
	 * This constructor initializes the verb from explicit values.
	 * 
	 * @param elementName
	 *        The element name.
	 * @param serialNumber
	 *        The serial number of this verb.
	 * @param timeout
	 *        The timeout for this verb.
	 */
	protected MarlieWaitVerb(final String elementName,
	                         final long serialNumber,
	                         final long timeout)
	{
		super( serialNumber );

		this.elementName = elementName;
		this.timeout = timeout;
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb#execute(com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext)
	 */
	@Override
	public MarlieEngineResult execute(final MarlieEngineContext context)
	{
		// The listener is created before logging so its serial number can appear in the log
		// output.
		CommsChannelListenerSkeleton<T> listener = createLocalListener( context );
		context.infof( "%s#execute", getClass().getSimpleName() );
		context.infof( "    context                    : %s", context );
		context.infof( "    context.egm                : %s", context.getEgm() );
		context.infof( "    timeout                    : %dms", timeout );
		context.infof( "    listener                   : %s", listener );

		Calendar startTime = DateUtil.newInstance();

		try
		{
			// Registered before the deadline is computed; events arriving from here on are queued
			// even if the loop has not started polling.
			context.getEgm().addListener( listener );

			Calendar endTime = DateUtil.newInstance();
			// The cast to int wraps for timeouts above Integer.MAX_VALUE ms (about 24.8 days),
			// producing a wrong end time.
			endTime.add( Calendar.MILLISECOND, (int) timeout );
			context.infof( "    endTime                    : %s", endTime );
			context.infof( "    context.isScriptInterrupted: %s", context.isScriptInterrupted() );
			context.infof( "    context.isStopRequested    : %s", context.isStopRequested() );
			context.infof( "    remaining items            : %s", getRemainingItems() );

			while ( true )
			{
				// Checked once per loop pass; because waitForThing blocks at most one second, a
				// timeout, interrupt or stop is noticed within about a second.
				if ( DateUtil.after( endTime ) || context.isScriptInterrupted() || context.isStopRequested() )
				{
					break;
				}

				T queueEntry = listener.waitForThing();
				// A null means no entry arrived in the last second; loop back to re-check the
				// deadline and stop flags.
				if ( queueEntry == null ) continue;

				context.infof( "        queueEntry: %s", queueEntry );

				if ( isAMatch( queueEntry ) )
				{
					context.infof( "%s found a match for %s", elementName, queueEntry );

					// A match returns the same result type as a timeout; callers only see the
					// difference through the log.
					return new MarlieEngineResult();
				}

				context.infof( "        Not a match" );
				context.infof( "            remaining items: %s", getRemainingItems() );
			}
		}
		finally
		{
			// Always removed, whether the loop matched, timed out or threw, so the EGM never keeps
			// a stale listener.
			context.getEgm().removeListener( listener );
		}

		context.warnf(
		               "%s timed out waiting for to match remaining %s [timeout=%dms].",
		               elementName,
		               getRemainingItems(),
		               timeout );
		context.warnf( "    context.isScriptInterrupted: %s", context.isScriptInterrupted() );
		context.warnf( "    context.isStopRequested    : %s", context.isStopRequested() );
		context.warnf( "    execution duration         : %s", DateUtil.deltaInHHMMSS( DateUtil.newInstance(), startTime ) );

		return new MarlieEngineResult();
	}

	/**
	 * Get the timeout for this wait.
	 * 
	 * @return The timeout for this wait.
	 */
	public final long getTimeout()
	{
		return this.timeout;
	}

	/**
	 * Create a listener customized for this wait type. The listener queues the
	 * commands received from the EGM that are relevant to this wait.
	 * 
	 * @param context
	 *        The context.
	 * 
	 * @return An internal listener that is suitable for this type of wait.
	 */
	@SuppressWarnings({ "rawtypes" })
	protected abstract <T extends QueueObject> CommsChannelListenerSkeleton<T> createLocalListener(MarlieEngineContext context);

	/**
	 * Get the element name for this verb.
	 * 
	 * @return The element name for this verb.
	 */
	protected String getElementName()
	{
		return this.elementName;
	}

	/**
	 * Get the items that this wait has not seen yet.
	 * 
	 * @return The items that this wait has not seen yet.
	 */
	protected abstract String getRemainingItems();

	/**
	 * Check if the given queue entry is a match.
	 * 
	 * @param queueEntry
	 *        The queue entry.
	 * 
	 * @return <code>true</code> if the queue entry is a match; otherwise
	 *         <code>false</code>.
	 */
	protected abstract boolean isAMatch(T queueEntry);


	/**
	 * This is the internal listener that is registered with the EGM so it can
	 * monitor each command processed.
	 * 
	 * It registers a serial number instance so it can track the number of
	 * instances created and also provide a useful toString() for logging.
	 * 
	 */
	protected static abstract class CommsChannelListenerSkeleton<T2 extends QueueObject>
	implements G2sCommsManager.CommsChannelListener
	{
		/**
		 * Shared across all listener types; numbers start at 1 and are unique per JVM run, used
		 * only for logging.
		 */
		private static final AtomicLong				NEXT_SERIAL_NUMBER	= new AtomicLong( 1 );
		/**
		 * Caps each blocking wait so the caller can re-check its deadline and stop flags at least
		 * once a second.
		 */
		private static final long					WAIT_TIME_OUT		= TimeUnit.SECONDS.toMillis( 1 );

		private final Object						lock;
		private final List<T2>						queue;
		private final long							serialNumber;


		CommsChannelListenerSkeleton()
		{
			this.lock = new Object();
			this.queue = new ArrayList<T2>();
			this.serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();
		}

		/*
		 * @see com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager.CommsChannelListener#post(com.caldanix.gsa.g2s.commands.AbstractG2SCommand)
		 */
		@Override
		public void post(final AbstractG2SCommand command)
		{
			// Filtering happens outside the lock; only accepted commands are converted and queued.
			if ( !shouldBeQueued( command ) ) return;

			synchronized ( lock )
			{
				T2 queueEntry = createQueueEntry( command );
				queue.add( queueEntry );
				// Wakes any thread blocked in waitForThing so it takes the new entry without
				// waiting out its second.
				lock.notifyAll();
			}
		}

		protected abstract T2 createQueueEntry(AbstractG2SCommand command);

		/**
		 * Report the serial number instance for this. Primarily used by the
		 * toString() for this class.
		 * 
		 * @return The serial number instance for this.
		 */
		protected long getSerialNumber()
		{
			return this.serialNumber;
		}

		/**
		 * Work out whether the command given should be queued or ignored.
		 * 
		 * @param command
		 *        The command.
		 * 
		 * @return <code>true</code> if the command given should be queued. This
		 *         method should be overriden by derived classes if you only want
		 *         a certain type of command to be placed on the queue.
		 */
		protected boolean shouldBeQueued(final AbstractG2SCommand command)
		{
			return true;
		}

		/**
		 * Wait up to WAIT_TIME_OUT ms for the next queued entry.
		 * 
		 * @return The next queued entry or <code>null</code> if none arrives
		 *         in time or the wait is interrupted.
		 */
		protected T2 waitForThing()
		{
			for ( ;; )
			{
				synchronized ( lock )
				{
					// Entries are handed out first in, first out.
					if ( !queue.isEmpty() ) return queue.remove( 0 );

					try
					{
						lock.wait( WAIT_TIME_OUT );

						// An entry arrived during the wait; loop back to remove it under the lock.
						if ( !queue.isEmpty() ) continue;

						return null;
					}
					catch ( InterruptedException e )
					{
						// The interrupt status is not restored; the caller just sees no entry and
						// keeps looping until its own exit conditions hold.
						return null;
					}
				}
			}
		}
	}


	/**
	 * This is the base class for additional queue items used by the various derived
	 * classes. This class is intentionally left empty and is primarily for type
	 * checking.
	 * 
	 */
	protected static class QueueObject
	{
	}


	/**
	 * This is the base class for what can be waited for. This class is intentionally
	 * left empty and is primarily for type checking.
	 * 
	 */
	protected static class ThingToWaitFor
	{
	}
}
