/*
 * Base for the steps of a smart-host script. Every component carries a serial number and a
 * parameter set, and subclasses supply duplicate, toScript and toXml. The serial decides equality
 * and hashing, and it is written to and read back from the serial-number XML attribute. New
 * components and copies take the next value from a process-wide counter, while components read
 * from XML take their stored serial. Parameter and variable queries are answered from the
 * parameter set.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import static java.util.Arrays.asList;
import static uber.prime.utils.DateUtil.getCurrentTimeMillis;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.HostScript;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.ReconciliationDeviceSource;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.ReconciliationResult;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.ParameterSet;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.ParameterSet.Parameter;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdParameterSupport;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.Displayable;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.HashUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

@AnnotationTestGetters(ignoreGetters = "getElementName,getSerialNumber")
public abstract class RshdScriptComponent implements RshdParameterSupport, Displayable
{
   // ~ Static Fields/Initializers ---------------------------------------------

   private static final AtomicLong NEXT_SERIAL_NUMBER = new AtomicLong( getCurrentTimeMillis() );

   // ~ Instance Fields --------------------------------------------------------

   private String elementName;
   private final ParameterSet parameterSet;
   private long serialNumber;

   // ~ Constructors -----------------------------------------------------------

   protected RshdScriptComponent()
   {
      serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();
      parameterSet = new ParameterSet();
   }

   //------------------------------------------------------

   protected RshdScriptComponent( final RshdScriptComponent component )
   {
      // A copy gets a fresh serial, so under this class's equals it is not equal to its source. It
      // holds its own copy of the source's parameters.
      serialNumber = NEXT_SERIAL_NUMBER.getAndIncrement();
      parameterSet = cloneParameters( component );
   }

   //------------------------------------------------------

   protected RshdScriptComponent( final String elementName, final Element root )
   {
      // Delegates with unknown set to false, so the element name is always checked on this path.
      this( elementName, root, false );
   }

   //------------------------------------------------------

   protected RshdScriptComponent( final String elementName, final Element root,
                                  final boolean unknown )
   {
      ValidateUtils.notNull( elementName );
      ValidateUtils.notNull( root );

      // When unknown is true the name check is skipped, and a root with any local name is
      // accepted.
      if (!unknown)
      {
         // Example: elementName "run-script" with a root whose local name is "set-time-to-live"
         // fails with "element should be 'run-script' but was 'set-time-to-live'".
         ValidateUtils.isTrue( root.getLocalName().equals( elementName ),
                               "element should be '%s' but was '%s'", elementName,
                               root.getLocalName() );
      }

      this.elementName = elementName;
      // An absent serial-number attribute gives 0, and the shared counter is not advanced on this
      // path.
      serialNumber = W3CUtils.getAttribute( root, "serial-number", 0L );
      // Parameters are not read from the element here, so the set starts empty.
      parameterSet = new ParameterSet();
   }

   //~ Methods ------------------------------------------------------------------------------------

   //------------------------------------------------------

   @Override
   public final void addParameter( final Parameter parameter )
   {
      getParameterSet().add( parameter );
   }

   //------------------------------------------------------

   @Override
   public final Parameter addParameter( final String pName, final String value,
                                        final String pLabel )
   {
      Parameter parameter = new Parameter( pName, value, pLabel );

      getParameterSet().add( parameter );

      return parameter;
   }

   //------------------------------------------------------

   public abstract RshdScriptComponent duplicate();

   //------------------------------------------------------

   @Override
   public boolean equals( final Object obj )
   {
      if (obj == null)
         return false;

      if (obj == this)
         return true;

      if (!(obj instanceof RshdScriptComponent))
         return false;

      RshdScriptComponent component = (RshdScriptComponent)obj;

      // Identity is the serial number alone, so components of different subclasses with the same
      // serial compare equal here.
      return getSerialNumber() == component.getSerialNumber();
   }

   //------------------------------------------------------

   public String getElementName()
   {
      return elementName;
   }

   //------------------------------------------------------

   @Override
   public final Parameter getParameter( final String parameterName )
   {
      return getParameterSet().getParameter( parameterName );
   }

   //------------------------------------------------------

   @Override
   @InvokedByReflection
   public final Collection<Parameter> getParameters()
   {
      return getParameterSet().getParameters();
   }

   //------------------------------------------------------

   @InvokedByReflection
   public final ParameterSet getParameterSet()
   {
      return parameterSet;
   }

   //------------------------------------------------------

   public long getSerialNumber()
   {
      return serialNumber;
   }

   //------------------------------------------------------

   @Override
   public int hashCode()
   {
      int retval = 17;

      // The hash is built only from the serial, which keeps it consistent with equals.
      retval = ((37 * retval) + HashUtil.calculate( getSerialNumber() ));

      return retval;
   }

   //------------------------------------------------------

   @Override
   public boolean isVariableUsed( final Variable variable )
   {
      return parameterSet.isVariableUsed( variable );
   }

   //------------------------------------------------------

   public Collection<ReconciliationResult> reconcile( final G2SSchemaVersion schemaVersion,
                                                      final VariableMap variableMap,
                                                      final ReconciliationDeviceSource source )
   {
      // Returns a one-element list holding a result built from null. Arrays.asList gives a
      // fixed-size list, so callers cannot add to it.
      return asList( new ReconciliationResult( null ) );
   }

   //------------------------------------------------------

   public void setSerialNumber( final long serialNumber )
   {
      // Changing the serial changes equals and hashCode for this class, so do it only while the
      // component is not inside a hash-based collection.
      this.serialNumber = serialNumber;
   }

   //------------------------------------------------------

   public abstract void toScript( HostScript hostScript,
                                  MarlieScript script,
                                  G2SSchemaVersion schemaVersion,
                                  boolean verbose )
               throws Exception;

   //------------------------------------------------------

   public abstract void toXml( final XElement root );

   //------------------------------------------------------

   protected void addComponentAttributes( final XElement verb )
   {
      // Subclasses call this from toXml so the XML constructor can restore the serial on read.
      verb.addAttribute( "serial-number", serialNumber );
   }

   //------------------------------------------------------

   private ParameterSet cloneParameters( final RshdScriptComponent component )
   {
      // The ParameterSet copy constructor gives the new component a separate set object instead of
      // sharing the source's set.
      return new ParameterSet( component.getParameterSet() );
   }
}
