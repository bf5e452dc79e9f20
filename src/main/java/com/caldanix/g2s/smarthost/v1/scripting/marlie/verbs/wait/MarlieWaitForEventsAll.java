/*
 * Completes the wait only after every configured event has been received at least once, in any
 * order. Each execute run copies the configured events into unseenEvents before the inherited wait
 * loop starts. isAMatch strikes off each matching arrival, and getRemainingItems reports what is
 * still unseen.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;

import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.types.UberStringBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;

public class MarlieWaitForEventsAll
extends MarlieWaitForEvents
{
	public static final String	ELEMENT_NAME	= "wait-for-events-all";

	/**
	 * Per-run working copy, null until execute sets it; getRemainingItems and isAMatch both rely
	 * on execute having run first.
	 */
	private Set<EventToWaitFor>	unseenEvents;


	public MarlieWaitForEventsAll(final long serialNumber,
	                              final long timeout,
	                              final Collection<EventToWaitFor> events)
	{
		super( ELEMENT_NAME, serialNumber, timeout, events );
	}

	@ClassUtil.NewInstanceConstructor
	public MarlieWaitForEventsAll(final MarlieEngineContext.MarlieMode mode,
	                              final Element root)
	{
		super( mode, ELEMENT_NAME, root );
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if ( obj == null ) return false;
		if ( obj == this ) return true;
		if ( !(obj instanceof MarlieWaitForEventsAll) ) return false;

		return super.equals( obj );
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitVerb#execute(com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext)
	 */
	@Override
	public MarlieEngineResult execute(final MarlieEngineContext context)
	{
		// Reset on every run so a re-executed verb starts from the full set again, not from what
		// was left over last time.
		this.unseenEvents = CollectionUtil.newSet( "unseenEvents", EventToWaitFor.class, this.getEvents() );

		return super.execute( context );
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents#hashCode()
	 */
	@Override
	public int hashCode()
	{
		int retval = 17;

		// Wraps the parent hash; equal verbs still hash alike because equals defers to the parent
		// after its type check.
		retval = retval * 37 + super.hashCode();

		return retval;
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb#toNaturalString()
	 */
	@Override
	public String toNaturalString()
	{
		if ( !getEvents().isEmpty() ) return "Wait for Events All: " + getEvents().size() + " event(s)";

		return "Wait for Events All";
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return String.format( "MarlieWaitForEventsAll( %s, timeout=%d )", super.toString(), getTimeout() );
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents#getRemainingItems()
	 */
	@Override
	protected String getRemainingItems()
	{
		UberStringBuilder buffer = new UberStringBuilder();

		// Lists only events still unseen, so the timeout warning names exactly what never arrived.
		for ( EventToWaitFor event : this.unseenEvents )
		{
			if ( !buffer.isEmpty() )
			{
				buffer.append( ", " );
			}

			buffer.append( event.getEventCode() );
		}

		return buffer.toString();
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents#isAMatch(com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents.ReceivedEvent)
	 */
	@Override
	protected boolean isAMatch(final ReceivedEvent receivedEvent)
	{
		EventToWaitFor event = this.getEvent( receivedEvent );
		if ( event == null ) return false;

		// Removing an already-seen event changes nothing, so repeats do not count twice: for
		// events {X, Y}, receiving X, X, then Y returns false, false, true. With an empty
		// configured set getEvent always returns null, so no match is ever reported and the wait
		// runs to its limit.
		this.unseenEvents.remove( event );

		return this.unseenEvents.isEmpty();
	}
}
