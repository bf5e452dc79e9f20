/*
 * Keeps an XML script element that no known verb type handled, so it survives loading and saving
 * while adding nothing when the script is generated. The constructor picks a display name and
 * keeps the whole element as XmlContent. toXml wraps that content in an "unknown-verb" element,
 * and toScript leaves the Marlie script unchanged.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

public class RshdUnknownVerbVerb extends RshdScriptComponent
{
  public static final String ELEMENT_NAME = "unknown-verb";

  private final XmlContent content;

  private final String name;

  public RshdUnknownVerbVerb( final Element root )
  {
    super( ELEMENT_NAME, root, true );

    // An element already saved as "unknown-verb" takes its name from its first child element, or
    // "Unknown" when it has no child element. Any other element is named by its own local name.
    if ( root.getLocalName().equals( ELEMENT_NAME ) )
    {
      final Node element = W3CUtils.getFirstChild( root, Node.ELEMENT_NODE );
      this.name = ( element == null ) ? "Unknown" : element.getLocalName();
    }
    else
    {
      this.name = root.getLocalName();
    }

    this.content = new XmlContent( root );
  }

  private RshdUnknownVerbVerb( final RshdUnknownVerbVerb verb )
  {
    // The copy shares the same content object and does not build a new one.
    this.content = verb.content;
    this.name = verb.name;
  }

  @Override
  public RshdScriptComponent duplicate()
  {
    return new RshdUnknownVerbVerb( this );
  }

  @Override
  public String toDisplayable()
  {
    return "Unknown Verb: " + name;
  }

  /**
   * No Marlie verb is added, so the generated script has no step for this component.
   */
  @Override
  public void toScript( final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion, final boolean verbose ) throws Exception
  {
    // Do nothing!
  }

  @Override
  public void toXml( final XmlContentBuilder.XElement root )
  {
    final XmlContentBuilder.XElement verb = root.addElement( ELEMENT_NAME );

    addComponentAttributes( verb );

    // If adding the kept content throws, the exception is dropped and the "unknown-verb" element
    // keeps only its component attributes.
    try
    {
      verb.addChild( content );
    }
    catch ( final Exception e )
    {
      // Ignore!
    }
  }
}
