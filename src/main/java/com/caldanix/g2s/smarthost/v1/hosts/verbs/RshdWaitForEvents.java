/*
 * Holds what the wait-for-events steps share: a timeout and a set of events, where each event is
 * identified by a device class and an event code. Subclasses supply the element name and the
 * Marlie verb type. This class reads the "timeout" attribute and the nested "event" children,
 * compares and hashes both fields, and converts the events into the script form.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEvents;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public abstract class RshdWaitForEvents extends RshdScriptComponent
{
  /**
   * 30 seconds converted to milliseconds, which is 30000, used when the "timeout" attribute is
   * missing. Because this constant is private, the subclasses keep their own constant with the
   * same value for writing.
   */
  private static final long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis( 30L );

  private final Set<EventToWaitFor> events;

  private final long timeout;

  protected RshdWaitForEvents( final long timeout, final Collection<EventToWaitFor> events )
  {
    this.timeout = timeout;
    // Because this is a Set, duplicate events are stored once. Each constructor starts a fresh
    // set.
    this.events = CollectionUtil.newTreeSet( "events", EventToWaitFor.class );
    this.events.addAll( events );
  }

  protected RshdWaitForEvents( final String elementName, final Element root )
  {
    super( elementName, root );

    this.timeout = W3CUtils.getAttribute( root, "timeout", DEFAULT_TIMEOUT );
    this.events = CollectionUtil.newTreeSet( "events", EventToWaitFor.class );

    for ( final Element event : W3CUtils.toElementIterator( root, "event" ) )
    {
      this.events.add( new EventToWaitFor( event ) );
    }
  }

  /**
   * Package-private copy constructor used by the subclasses' duplicate. The set is new, but the
   * event objects are shared.
   */
  RshdWaitForEvents( final RshdWaitForEvents verb )
  {
    this.timeout = verb.timeout;
    this.events = CollectionUtil.newTreeSet( "events", EventToWaitFor.class );
    this.events.addAll( verb.events );
  }

  @Override
  public boolean equals( final Object obj )
  {
    if ( obj == null )
    {
      return false;
    }

    if ( obj == this )
    {
      return true;
    }

    // This accepts any subclass, so each subclass checks its own type before calling here. That
    // keeps an All and an Any with equal data from being equal.
    if ( !( obj instanceof RshdWaitForEvents ) )
    {
      return false;
    }

    final RshdWaitForEvents verb = (RshdWaitForEvents) obj;

    if ( this.timeout != verb.timeout )
    {
      return false;
    }

    return this.events.equals( verb.events );
  }

  @ClassUtil.InvokedByReflection
  public Set<EventToWaitFor> getEvents()
  {
    return this.events;
  }

  @ClassUtil.InvokedByReflection
  public long getTimeout()
  {
    return this.timeout;
  }

  @Override
  public int hashCode()
  {
    int retval = 17;

    retval = ( retval * 37 ) + HashUtil.calculate( this.timeout );
    retval = ( retval * 37 ) + this.events.hashCode();

    return retval;
  }

  protected Collection<MarlieWaitForEvents.EventToWaitFor> convert() 
  {
    List<MarlieWaitForEvents.EventToWaitFor> result = new ArrayList<>();
    for ( final EventToWaitFor event : getEvents() )
    {
      // Each event keeps only its device class and event code in the Marlie form.
      result.add( new MarlieWaitForEvents.EventToWaitFor(  event.getDeviceClass(), event.getEventCode() ) );
    }
    return result;
  }
}
