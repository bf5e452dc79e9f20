/*
 * A step that makes a named response configuration file the active one. It holds only the file
 * name, which is read from and written to the file-name attribute. At script generation it emits
 * one Marlie verb that carries this component's serial number and the file name.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.HostScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSetActiveResponseManagerVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import org.w3c.dom.Element;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.ClassUtil.NewInstanceConstructor;
import uber.prime.utils.W3CUtils;

/**
 * Equality and hashing come from the base class, so two instances with the same file name but
 * different serials are not equal.
 */
public class RshdSetActiveResponseConfiguration extends RshdScriptComponent
{
   // ~ Public Fields ----------------------------------------------------------

   public static final String ELEMENT_NAME = "set-active-response-configuration";

   // ~ Instance Fields --------------------------------------------------------

   private final String responseConfigFileName;

   // ~ Constructors -----------------------------------------------------------

   public RshdSetActiveResponseConfiguration()
   {
      // With an empty file name, toDisplayable shows only the title, without the parenthesised
      // name.
      this( "" );
   }

   //------------------------------------------------------

   @NewInstanceConstructor
   public RshdSetActiveResponseConfiguration( final Element root )
   {
      super( ELEMENT_NAME, root );

      // An absent file-name attribute gives an empty name.
      responseConfigFileName = W3CUtils.getAttribute( root, "file-name", "" );
   }

   //------------------------------------------------------

   public RshdSetActiveResponseConfiguration( final RshdSetActiveResponseConfiguration verb )
   {
      // This runs the base no-argument constructor, so the copy gets a new serial and an empty
      // parameter set, not the source's parameters.
      responseConfigFileName = verb.responseConfigFileName;
   }

   //------------------------------------------------------

   public RshdSetActiveResponseConfiguration( final String responseConfigFileName )
   {
      this.responseConfigFileName = responseConfigFileName;
   }

   //~ Methods ------------------------------------------------------------------------------------

   //------------------------------------------------------

   @Override
   public RshdScriptComponent duplicate()
   {
      return new RshdSetActiveResponseConfiguration( this );
   }

   //------------------------------------------------------

   @InvokedByReflection
   public String getResponseConfigurationFile()
   {
      return responseConfigFileName;
   }

   //------------------------------------------------------

   @Override
   public String toDisplayable()
   {
      UberStringBuilder title = new UberStringBuilder();

      title.append( "Set Active Response Configuration" );

      // Example: "resp.xml" gives "Set Active Response Configuration: (resp.xml)".
      if (!responseConfigFileName.isEmpty())
         title.append( ": (" + responseConfigFileName + ")" );

      return title.toString();
   }

   //------------------------------------------------------

   @Override
   public void toScript( final HostScript hostScript,
                         final MarlieScript script,
                         final G2SSchemaVersion schemaVersion,
                         final boolean verbose )
               throws Exception
   {
      // The Marlie verb carries this component's serial number along with the file name.
      MarlieSetActiveResponseManagerVerb verb =
               new MarlieSetActiveResponseManagerVerb( getSerialNumber(),
                                                       responseConfigFileName );
      script.add( verb );
   }

   //------------------------------------------------------

   @Override
   public void toXml( final XElement root )
   {
      XElement verb = root.addElement( ELEMENT_NAME );

      // The component attributes carry the serial, so it survives when the XML is read back.
      addComponentAttributes( verb );
      // The name is written even when it is empty, and reading it back gives the same empty name.
      verb.addAttribute( "file-name", responseConfigFileName );
   }
}
