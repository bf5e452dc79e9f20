/*
 * Represents a script step that puts a named marker into a transcript. It is read from and written
 * to an XML element that carries a "marker-name" attribute. Either the XML constructor or the
 * string constructor sets the name, and toXml writes it back under the same element and attribute
 * names. toScript turns the step into a MarlieTranscriptMarkerVerb stamped with this component's
 * serial number. Equality and hashing use only the marker name.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieTranscriptMarkerVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class RshdTranscriptMarkerVerb extends RshdScriptComponent
{
  public static final String ELEMENT_NAME = "transcript-marker";

  /**
   * Limit on how many marker characters toDisplayable shows; longer names are cut and get "..."
   * appended.
   */
  private static final int MAX_TRANSCRIPT_MARKER_LENGTH = 32;

  private final String markerName;

  @ClassUtil.NewInstanceConstructor
  public RshdTranscriptMarkerVerb( final Element root )
  {
    super( ELEMENT_NAME, root );

    // This is the same "marker-name" attribute that toXml writes, so writing the step and reading
    // it back keeps the name.
    this.markerName = W3CUtils.getAttribute( root, "marker-name" );
  }

  public RshdTranscriptMarkerVerb( final String markerName )
  {
    this.markerName = markerName;
  }

  private RshdTranscriptMarkerVerb( final RshdTranscriptMarkerVerb verb )
  {
    // The copy passes only the name, through the string constructor.
    this( verb.markerName );
  }

  @Override
  public RshdScriptComponent duplicate()
  {
    return new RshdTranscriptMarkerVerb( this );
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

    if ( !( obj instanceof RshdTranscriptMarkerVerb ) )
    {
      return false;
    }

    final RshdTranscriptMarkerVerb verb = (RshdTranscriptMarkerVerb) obj;

    return markerName.equals( verb.markerName );
  }

  @ClassUtil.InvokedByReflection
  public String getMarkerName()
  {
    return markerName;
  }

  @Override
  public int hashCode()
  {
    int retval = 17;

    retval = ( retval * 37 ) + this.markerName.hashCode();

    return retval;
  }

  @Override
  public String toDisplayable()
  {
    final String s;
    // Example: a 40-character name fails this test and becomes its first 32 characters plus "...",
    // while a name of exactly 32 characters is shown whole.
    if ( markerName.length() <= MAX_TRANSCRIPT_MARKER_LENGTH )
    {
      s = markerName;
    }
    else
    {
      s = markerName.substring( 0, MAX_TRANSCRIPT_MARKER_LENGTH ) + "...";
    }

    // An empty name gives just "Transcript Marker", with no " : " separator.
    return "Transcript Marker" + ( !s.isEmpty() ? " : " + s : "" );
  }

  @Override
  public void toScript( final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion, final boolean verbose ) throws Exception
  {
    // The Marlie verb carries this step's serial number, taken from the base component, together
    // with the marker name.
    final MarlieVerb verb = new MarlieTranscriptMarkerVerb( getSerialNumber(), markerName );
    script.add( verb );
  }

  @Override
  public String toString()
  {
    return "RshdTranscriptMarkerVerb( markerName=" + markerName + " )";
  }

  @Override
  public void toXml( final XmlContentBuilder.XElement root )
  {
    final XmlContentBuilder.XElement verb = root.addElement( ELEMENT_NAME );

    addComponentAttributes( verb );

    verb.addAttribute( "marker-name", markerName );
  }
}
