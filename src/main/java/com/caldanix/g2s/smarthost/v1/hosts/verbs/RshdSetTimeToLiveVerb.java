/*
 * A step holding one time-to-live value, which is read from and written to the time-to-live
 * attribute and displayed in milliseconds. At script generation it emits a single Marlie verb
 * tagged with the component's serial number. Equality and hashing use only the value, so two steps
 * with the same time-to-live are equal whatever their serials.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import static com.caldanix.gsa.g2s.commands.AbstractG2SCommand.DEFAULT_G2S_TIME_TO_LIVE;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.HostScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSetTimeToLiveVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.ClassUtil.NewInstanceConstructor;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

@AnnotationTestGetters(ignoreGetters = "getElementName")
public final class RshdSetTimeToLiveVerb extends RshdScriptComponent
{
   // ~ Public Fields ----------------------------------------------------------

   public static final String ELEMENT_NAME = "set-time-to-live";

   // ~ Instance Fields --------------------------------------------------------

   private final long timeToLive;

   // ~ Constructors -----------------------------------------------------------

   @NewInstanceConstructor
   public RshdSetTimeToLiveVerb( final Element root )
   {
      super( ELEMENT_NAME, root );

      // An absent attribute falls back to DEFAULT_G2S_TIME_TO_LIVE, the same default that toXml
      // passes when it writes the value.
      timeToLive = W3CUtils.getAttribute( root, "time-to-live", DEFAULT_G2S_TIME_TO_LIVE );
   }

   //------------------------------------------------------

   public RshdSetTimeToLiveVerb( final long timeToLive )
   {
      // Any long is accepted here without a range check and is passed unchanged into the generated
      // verb.
      this.timeToLive = timeToLive;
   }

   //------------------------------------------------------

   private RshdSetTimeToLiveVerb( final RshdSetTimeToLiveVerb verb )
   {
      // This runs the base no-argument constructor, so the copy gets a fresh serial and an empty
      // parameter set. It still compares equal to its source because equals looks only at
      // timeToLive.
      timeToLive = verb.timeToLive;
   }

   //~ Methods ------------------------------------------------------------------------------------

   //------------------------------------------------------

   @Override
   public RshdSetTimeToLiveVerb duplicate()
   {
      return new RshdSetTimeToLiveVerb( this );
   }

   //------------------------------------------------------

   @Override
   public boolean equals( final Object obj )
   {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;

      RshdSetTimeToLiveVerb other = (RshdSetTimeToLiveVerb)obj;

      // The serial is ignored, unlike the base class, so a copy and its source compare equal.
      return timeToLive == other.timeToLive;
   }

   //------------------------------------------------------

   @InvokedByReflection
   public long getTimeToLive()
   {
      return timeToLive;
   }

   //------------------------------------------------------

   @Override
   public int hashCode()
   {
      int retval = 17;

      // With seed 17 this is 629 plus the value's hash, which matches equals using only
      // timeToLive.
      retval = ((37 * retval) + HashUtil.calculate( timeToLive ));

      return retval;
   }

   //------------------------------------------------------

   @Override
   public String toDisplayable()
   {
      // Example: a value of 5000 displays as "Set Time To Live: 5000 ms".
      return "Set Time To Live: " + timeToLive + " ms";
   }

   //------------------------------------------------------

   @Override
   public void toScript( final HostScript hostScript,
                         final MarlieScript script,
                         final G2SSchemaVersion schemaVersion,
                         final boolean verbose )
               throws Exception
   {
      // The Marlie verb is tagged with this component's serial number and carries the raw value.
      MarlieSetTimeToLiveVerb verb =
               new MarlieSetTimeToLiveVerb( getSerialNumber(), timeToLive );

      script.add( verb );
   }

   //------------------------------------------------------

   @Override
   public void toXml( final XElement root )
   {
      XElement verb = root.addElement( ELEMENT_NAME );

      addComponentAttributes( verb );

      // The writer is given the same default the XML constructor uses, so reading the element back
      // restores the same value.
      verb.addAttribute( "time-to-live", timeToLive, DEFAULT_G2S_TIME_TO_LIVE );
   }
}
