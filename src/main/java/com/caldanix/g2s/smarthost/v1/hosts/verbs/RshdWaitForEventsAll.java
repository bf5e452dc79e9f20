/*
 * Builds the events wait step whose script form is a MarlieWaitForEventsAll, stored as a
 * "wait-for-events-all" element. The base class holds and compares the timeout and events. This
 * subclass adds the element name, the display text, the XML writer and the Marlie conversion.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForEventsAll;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.EventToWaitFor;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;

public class RshdWaitForEventsAll extends RshdWaitForEvents
{
  public static final String ELEMENT_NAME = "wait-for-events-all";

  /**
   * Matches the base class's private default of 30000 milliseconds, so the default used when
   * reading and the default passed when writing agree.
   */
  private static final long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis( 30L );

  @ClassUtil.NewInstanceConstructor
  public RshdWaitForEventsAll( final Element root )
  {
    super( ELEMENT_NAME, root );
  }
  
  public RshdWaitForEventsAll( final long timeout, final Collection<EventToWaitFor> events )
  {
    super( timeout, events );
  }

  /**
   * Takes the base type, so duplicate copies the timeout and events through the base copy
   * constructor.
   */
  private RshdWaitForEventsAll( final RshdWaitForEvents verb )
  {
    super( verb );
  }

  @Override
  public RshdScriptComponent duplicate()
  {
    return new RshdWaitForEventsAll( this );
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

    // Without this check, an RshdWaitForEventsAny with the same timeout and events would pass the
    // base equals.
    if ( !( obj instanceof RshdWaitForEventsAll ) )
    {
      return false;
    }

    return super.equals( obj );
  }

  @Override
  public int hashCode()
  {
    int retval = 17;

    // Example: a base hash of 100 gives 1700, so equal objects still get equal hashes.
    retval = retval * super.hashCode();

    return retval;
  }

  @Override
  public String toDisplayable()
  {
    if ( !getEvents().isEmpty() )
    {
      return "Wait For Events - All [" + getEvents().size() + " total event(s)]";
    }
    else
    {
      return "Wait For Events - All";
    }
  }

  @Override
  public void toScript( final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion, final boolean verbose ) throws Exception
  {
    // The events reach the Marlie verb through the base convert, as pairs of device class and
    // event code.
    MarlieWaitForEventsAll verb = new MarlieWaitForEventsAll( getSerialNumber(), getTimeout(), convert() );
    script.add( verb );
  }

  @Override
  public void toXml( final XmlContentBuilder.XElement root )
  {
    final XmlContentBuilder.XElement verb = root.addElement( ELEMENT_NAME );

    addComponentAttributes( verb );

    verb.addAttribute( "timeout", getTimeout(), DEFAULT_TIMEOUT );

    for ( final EventToWaitFor event : getEvents() )
    {
      event.toXml( verb );
    }
  }

}
