/*
 * Models a step that waits for compares to complete, with a timeout in milliseconds as its only
 * setting. It is read from a "wait-for-compares-to-complete" element and written back by toXml
 * with a "timeout" attribute. toScript turns it into a MarlieWaitForComparesToComplete that
 * carries the serial number and the timeout. equals and hashCode depend only on the timeout.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait.MarlieWaitForComparesToComplete;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class RshdWaitForComparesToCompleteVerb extends RshdScriptComponent
{
  public static final String ELEMENT_NAME = "wait-for-compares-to-complete";

  /**
   * 60 seconds converted to milliseconds, which is 60000. It is used when the element has no
   * "timeout" attribute.
   */
  private static final long DEFAULT_TIMEOUT = TimeUnit.SECONDS.toMillis( 60L );

  private final long timeout;

  @ClassUtil.NewInstanceConstructor
  public RshdWaitForComparesToCompleteVerb( final Element root )
  {
    super( ELEMENT_NAME, root );

    // Unlike the long constructor, this path makes no range check on the value read.
    this.timeout = W3CUtils.getAttribute( root, "timeout", DEFAULT_TIMEOUT );
  }

  public RshdWaitForComparesToCompleteVerb( final long timeout )
  {
    // Rejects negative timeouts; zero is allowed.
    ValidateUtils.isTrue( timeout >= 0L );

    this.timeout = timeout;
  }

  private RshdWaitForComparesToCompleteVerb( final RshdWaitForComparesToCompleteVerb verb )
  {
    this.timeout = verb.timeout;
  }

  @Override
  public RshdScriptComponent duplicate()
  {
    return new RshdWaitForComparesToCompleteVerb( this );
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

    if ( !( obj instanceof RshdWaitForComparesToCompleteVerb ) )
    {
      return false;
    }

    final RshdWaitForComparesToCompleteVerb verb = (RshdWaitForComparesToCompleteVerb) obj;

    return this.timeout == verb.timeout;
  }

  @ClassUtil.InvokedByReflection
  public Long getTimeout()
  {
    // The primitive field is boxed into a Long on return.
    return timeout;
  }

  @Override
  public int hashCode()
  {
    int retval = 17;

    // Example: 17 * 37 = 629, plus the hash of the timeout.
    retval = ( retval * 37 ) + HashUtil.calculate( this.timeout );

    return retval;
  }

  @Override
  public String toDisplayable()
  {
    return "Wait for Compares to Complete";
  }

  @Override
  public void toScript( final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script, final G2SSchemaVersion schemaVersion, final boolean verbose ) throws Exception
  {
    final MarlieVerb verb = new MarlieWaitForComparesToComplete( getSerialNumber(), timeout );
    script.add( verb );
  }

  @Override
  public String toString()
  {
    return "RshdWaitForComparesToComplete( timeout = " + timeout + " )";
  }

  @Override
  public void toXml( final XmlContentBuilder.XElement root )
  {
    final XmlContentBuilder.XElement verb = root.addElement( ELEMENT_NAME );

    addComponentAttributes( verb );

    // The timeout is written with no default argument, unlike the other wait verbs here.
    verb.addAttribute( "timeout", this.timeout );
  }
}
