/*
 * Completes the wait as soon as one received event report matches any configured device class and
 * event code pair, as the "wait-for-events" verb, with matching delegated to the shared getEvent
 * lookup.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.utils.ClassUtil;

public final class MarlieWaitForEventsAny
extends MarlieWaitForEvents
{
	public static final String	ELEMENT_NAME	= "wait-for-events";


	public MarlieWaitForEventsAny(final long serialNumber,
	                              final long timeout,
	                              final Collection<EventToWaitFor> events)
	{
		super( ELEMENT_NAME, serialNumber, timeout, events );
	}

	@ClassUtil.NewInstanceConstructor
	public MarlieWaitForEventsAny(final MarlieEngineContext.MarlieMode mode,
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
		// The type check keeps an Any verb unequal to an All verb that has the same timeout and
		// events.
		if ( !(obj instanceof MarlieWaitForEventsAny) ) return false;

		return super.equals( obj );
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents#hashCode()
	 */
	@Override
	public int hashCode()
	{
		int retval = 17;

		retval = retval * 37 + super.hashCode();

		return retval;
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb#toNaturalString()
	 */
	@Override
	public String toNaturalString()
	{
		// Three configured events give "Wait for Events Any: 3 event(s)"; an empty set drops the
		// count.
		if ( !getEvents().isEmpty() ) return "Wait for Events Any: " + getEvents().size() + " event(s)";

		return "Wait for Events Any";
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return String.format( "MarlieWaitForEventsAny( %s, timeout=%d )", super.toString(), getTimeout() );
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents#isAMatch(com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents.ReceivedEvent)
	 */
	@Override
	protected boolean isAMatch(final ReceivedEvent receivedEvent)
	{
		// The check keeps no state, so nothing is reset between runs and unrelated reports just
		// keep the loop going. An empty set never matches, so the wait then ends only on timeout,
		// interrupt or stop.
		return this.getEvent( receivedEvent ) != null;
	}
}
