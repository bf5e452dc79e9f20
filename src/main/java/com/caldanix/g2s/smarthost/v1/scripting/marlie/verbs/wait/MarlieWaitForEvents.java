/*
 * Implements a script wait step that waits for G2S event reports whose device class and event code
 * appear in a configured set, leaving the Any or All rule to subclasses through isAMatch. The set
 * comes from XML "event" children or an explicit collection, and toXML writes the same shape back.
 * On each run the inherited execute takes a fresh WaitForEventsCommsChannelListenerImpl from
 * createLocalListener and registers it with the EGM. It then pulls queued ReceivedEvent entries
 * until isAMatch accepts one or the timeout, an interrupt or a stop ends the loop. getEvent is the
 * shared lookup that subclasses use to match a received event against the set.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.gsa.common.transcript2.types.MessageIdType;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;

import java.util.Collection;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

/**
 * This is the base class for the MarlieWaitForEventsAny and MarlieWaitForEventsAll
 * classes.
 * 
 */
public abstract class MarlieWaitForEvents
extends MarlieWaitVerb<MarlieWaitForEvents.ReceivedEvent>
{
	/**
	 * Entries with the same device class and event code collapse to one, since EventToWaitFor
	 * bases equals, hashCode and compareTo on just those two fields; equals, hashCode, toXML and
	 * the remaining-items text all read this set.
	 */
	private final Set<EventToWaitFor>	events	= CollectionUtil.newTreeSet( "events", EventToWaitFor.class );

	
	protected MarlieWaitForEvents(final MarlieEngineContext.MarlieMode mode,
	                              final String elementName,
	                              final Element root)
	{
		super( mode, elementName, root );

		// Each "event" child becomes one entry; the super constructor has already read the root's
		// "timeout" attribute, defaulting to 30 seconds.
		for ( Element element : W3CUtils.toElementIterator( root, "event" ) )
		{
			this.events.add( new EventToWaitFor( element ) );
		}
	}

	protected MarlieWaitForEvents(final String elementName,
	                              final long serialNumber,
	                              final long timeout,
	                              final Collection<EventToWaitFor> events)
	{
		super( elementName, serialNumber, timeout );

		this.events.addAll( events );
	}

	/*
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj)
	{
		if ( obj == null ) return false;
		if ( obj == this ) return true;
		if ( !(obj instanceof MarlieWaitForEvents) ) return false;

		MarlieWaitForEvents verb = (MarlieWaitForEvents) obj;

		// Serial number and element name are not compared here; the subclasses add their own
		// instanceof check, so an Any verb and an All verb with equal timeout and events are still
		// unequal.
		if ( this.getTimeout() != verb.getTimeout() ) return false;

		return events.equals( verb.events );
	}

	public Set<EventToWaitFor> getEvents()
	{
		return events;
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		int retval = 17;

		// Uses the same two fields that equals compares, so equal verbs hash alike: (17*37 +
		// hash(timeout))*37 + events.hashCode().
		retval = retval * 37 + HashUtil.calculate( getTimeout() );
		retval = retval * 37 + events.hashCode();

		return retval;
	}

	@Override
	public void toXML(final XmlContentBuilder.XElement root)
	{
		// The subclass tag names the element, and its timeout attribute and one "event" child per
		// entry (in set iteration order) are what the XML constructor reads back.
		XmlContentBuilder.XElement verb = root.addElement( this.getElementName() );

		verb.addAttribute( "timeout", getTimeout() );

		for ( EventToWaitFor event : getEvents() )
		{
			event.toXml( verb );
		}
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitVerb#createLocalListener(com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext)
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	protected CommsChannelListenerSkeleton<ReceivedEvent> createLocalListener(final MarlieEngineContext context)
	{
		// A new listener per call gives each execute run its own queue and serial number, so
		// events queued for an earlier run are not seen.
		return new WaitForEventsCommsChannelListenerImpl();
	}

	/**
	 * Get the corresponding EventToWaitFor element for the given eventInfo.
	 * 
	 * @param eventInfo
	 * 
	 * @return The corresponding EventToWaitFor element if found; otherwise
	 *         <code>null</code>.
	 */
	protected EventToWaitFor getEvent(final EventInfo eventInfo)
	{
		// Both device class and event code must match; the set holds at most one entry per pair,
		// and returning the stored instance lets MarlieWaitForEventsAll remove it from its unseen
		// set.
		for ( EventToWaitFor event : this.getEvents() )
		{
			if ( !event.getDeviceClass().equals( eventInfo.getDeviceClass() ) ) continue;

			if ( !event.getEventCode().equals( eventInfo.getEventCode() ) ) continue;

			return event;
		}

		// Reached for an unconfigured pair or an empty set; callers treat it as no match.
		return null;
	}

	/*
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitVerb#getRemainingItems()
	 */
	@Override
	protected String getRemainingItems()
	{
		UberStringBuilder buffer = new UberStringBuilder();

		// Joins every configured event code with commas for the execute log and timeout warning;
		// codes X and Y give "X, Y". Device class is left out, so one code under two classes
		// appears twice.
		for ( EventToWaitFor event : this.getEvents() )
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
	 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitVerb#isAMatch(com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitVerb.QueueObject)
	 */
	@Override
	protected abstract boolean isAMatch(final ReceivedEvent queueEntry);

	
	/**
	 * This class represents a single event to wait for.
	 * 
	 */
	public static class EventToWaitFor
	extends ThingToWaitFor
	implements Comparable<EventToWaitFor>,
	           EventInfo
	{
		private final DeviceClass	deviceClass;
		private final String		eventCode;

		public EventToWaitFor(final DeviceClass deviceClass,
		                      final String eventCode)
		{
			this.deviceClass = deviceClass;
			this.eventCode = eventCode;
		}

		/**
		 * Reads the same "device-class" and "event-code" attributes that toXml writes, so an entry
		 * survives a write-and-read round trip.
		 */
		EventToWaitFor(final Element root)
		{
			this.deviceClass = DeviceClass.getInstance( W3CUtils.getAttribute( root, "device-class" ) );
			this.eventCode = W3CUtils.getAttribute( root, "event-code" );
		}

		/*
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		@Override
		public int compareTo(final EventToWaitFor obj)
		{
			if ( obj == null ) return 0;

			int x;

			// Orders by device class, then event code, the same fields equals uses, so ordering
			// and equality agree on duplicates.
			x = this.deviceClass.compareTo( obj.deviceClass );
			if ( x != 0 ) return x;

			return this.eventCode.compareTo( obj.eventCode );
		}

		/*
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(final Object obj)
		{
			if ( obj == null ) return false;
			if ( obj == this ) return true;
			if ( !(obj instanceof EventToWaitFor) ) return false;

			EventToWaitFor event = (EventToWaitFor) obj;

			if ( !this.deviceClass.equals( event.deviceClass ) ) return false;

			return this.eventCode.equals( event.eventCode );
		}

		/*
		 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents.EventInfo#getDeviceClass()
		 */
		@Override
		public DeviceClass getDeviceClass()
		{
			return this.deviceClass;
		}

		/*
		 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents.EventInfo#getEventCode()
		 */
		@Override
		public String getEventCode()
		{
			return this.eventCode;
		}

		/*
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode()
		{
			int retval = 17;

			retval = retval * 37 + this.deviceClass.hashCode();
			retval = retval * 37 + this.eventCode.hashCode();

			return retval;
		}

		/*
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			return String.format( "EventToWaitFor( deviceClass=%s, eventCode=%s )", this.deviceClass.toDisplayable(), this.eventCode );
		}

		void toXml(final XmlContentBuilder.XElement root)
		{
			XmlContentBuilder.XElement eventElement = root.addElement( "event" );

			eventElement.addAttribute( "device-class", this.deviceClass );
			eventElement.addAttribute( "event-code", this.eventCode );
		}
	}


	/**
	 * This interface allows for common code to retrieve the eventCode and
	 * deviceClass for a given event.
	 * 
	 */
	interface EventInfo
	{
		DeviceClass getDeviceClass();

		String getEventCode();
	}


	/**
	 * Internal queue object. It stores the relevant information about a received
	 * event.
	 * 
	 */
	static class ReceivedEvent
	extends QueueObject
	implements EventInfo
	{
		private final DeviceClass	deviceClass;
		private final String		eventCode;
		private final MessageIdType	messageId;

		ReceivedEvent(final EventHandlerEventReport eventReport)
		{
			// Device class comes from the device inside the wrapped report; the message id is kept
			// only for toString.
			this.deviceClass = eventReport.getEventReport().getDevice().getDeviceClass();
			this.eventCode = eventReport.getEventCode();
			this.messageId = eventReport.getMessageId();
		}

		/*
		 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents.EventInfo#getDeviceClass()
		 */
		@Override
		public final DeviceClass getDeviceClass()
		{
			return this.deviceClass;
		}

		/*
		 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents.EventInfo#getEventCode()
		 */
		@Override
		public final String getEventCode()
		{
			return this.eventCode;
		}

		/*
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			return String.format(
			                      "ReceivedEvent( deviceClass=%s, eventCode=%s, messageId=%s )",
			                      this.deviceClass.toDisplayable(),
			                      this.eventCode,
			                      this.messageId.toDisplayable() );
		}
	}


	/**
	 * This internal listener is used to monitor and queue events that have been
	 * received by Marlie.
	 * 
	 */
	static class WaitForEventsCommsChannelListenerImpl
	extends CommsChannelListenerSkeleton<ReceivedEvent>
	{
		/*
		 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitVerb.CommsChannelListenerSkeleton#createQueueEntry(com.caldanix.gsa.g2s.commands.AbstractG2SCommand)
		 */
		@Override
		protected ReceivedEvent createQueueEntry(final AbstractG2SCommand command)
		{
			// The cast holds because post calls this only after shouldBeQueued accepted the
			// command as an eventHandler.eventReport.
			return new ReceivedEvent( (EventHandlerEventReport) command );
		}

		/*
		 * @see com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitVerb.CommsChannelListenerSkeleton#shouldBeQueued(com.caldanix.gsa.g2s.commands.AbstractG2SCommand)
		 */
		@Override
		protected boolean shouldBeQueued(final AbstractG2SCommand command)
		{
			// Other commands are dropped in post before the lock is taken, so isAMatch only ever
			// sees event reports.
			if ( command.isCommand( "eventHandler.eventReport" ) ) return true;

			return false;
		}

		/*
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			return String.format(
			                      "MarlieWaitForEvents.WaitForEventsCommsChannelListenerImpl( #%d )",
			                      this.getSerialNumber() );
		}
	}
}
