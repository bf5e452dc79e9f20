/*
 * Represents a step that runs another named custom script inside the current one. When built from
 * XML, it looks up the custom script by name and reads its definition. It keeps that definition
 * only if it is a CaldaNix definition, and marks it as included. Variable import, variable-use
 * checks, reconciliation and comments go to the loaded definition when there is one, and to the
 * base component otherwise. At script generation the definition is converted to a Marlie script
 * and its verbs are appended to the caller's script, so the included steps run inline.
 */
package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import static com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType.CUSTOM;
import static uber.prime.logger.LoggerFacade.errorf;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.HostScript;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.ReconcilationOutcome;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.ReconciliationDeviceSource;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.ReconciliationResult;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef.VariableMap.Variable;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDefMetadata;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.types.UberStringBuilder;
import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.ClassUtil.InvokedByReflection;
import uber.prime.utils.ClassUtil.NewInstanceConstructor;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.W3CUtils;

public final class RshdRunScriptVerb extends RshdScriptComponent implements RshdCommentableVerb
{
   // ~ Public Fields ----------------------------------------------------------

   public static final String ELEMENT_NAME = "run-script";

   // ~ Instance Fields --------------------------------------------------------

   private String comment;
   private final String label;
   private final CaldaNixSmartHostDef rshdScript;
   private final String scriptName;

   // ~ Constructors -----------------------------------------------------------

   @NewInstanceConstructor
   public RshdRunScriptVerb( final Element root )
   {
      super( ELEMENT_NAME, root );

      // An absent script-name becomes empty. An absent label becomes "Default Label", which is the
      // same default toXml passes when it writes the label back.
      scriptName = W3CUtils.getAttribute( root, "script-name", "" );
      label = W3CUtils.getAttribute( root, "label", "Default Label" );
      // The comment is not read from the element, so it starts empty and only setComment changes
      // it.
      comment = "";

      // Loading happens only when reading from XML. A missing or non-CaldaNix script leaves this
      // null, and every method below then falls back to base behaviour or produces nothing.
      rshdScript = loadRshdScript();
   }

   //------------------------------------------------------

   public RshdRunScriptVerb( final String scriptName, final String label )
   {
      // Both must be non-null because equals and hashCode call methods on scriptName, and
      // toDisplayable calls isEmpty on the label, without null checks.
      ValidateUtils.notNull( scriptName );
      ValidateUtils.notNull( label );

      this.scriptName = scriptName;
      this.label = label;
      comment = "";

      // This path never looks the script up by name, so the verb behaves like one whose XML load
      // failed.
      rshdScript = null;
   }

   //------------------------------------------------------

   private RshdRunScriptVerb( final RshdRunScriptVerb verb )
   {
      scriptName = verb.scriptName;
      label = verb.label;
      // The comment is not carried over, so the copy restarts with an empty comment.
      comment = "";

      // The copy gets its own definition through the CaldaNixSmartHostDef copy constructor instead
      // of sharing the source's object.
      if (verb.rshdScript == null)
         rshdScript = null;
      else
         rshdScript = new CaldaNixSmartHostDef( verb.rshdScript );
   }

   //~ Methods ------------------------------------------------------------------------------------

   @Override
   public RshdRunScriptVerb duplicate()
   {
      return new RshdRunScriptVerb( this );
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

      RshdRunScriptVerb other = (RshdRunScriptVerb)obj;

      // Only the script name counts, unlike the base class's serial-number equality. Two
      // run-script steps naming the same script are equal even when their labels or serials
      // differ.
      return scriptName.equals( other.scriptName );
   }

   //------------------------------------------------------

   @InvokedByReflection
   public String getLabel()
   {
      return label;
   }

   //------------------------------------------------------

   @InvokedByReflection
   public String getScriptName()
   {
      return scriptName;
   }

   //------------------------------------------------------

   @Override
   public int hashCode()
   {
      int retval = 17;

      // With seed 17 this is 629 plus the script name's hash, which matches equals looking only at
      // scriptName.
      retval = ((37 * retval) + scriptName.hashCode());

      return retval;
   }

   //------------------------------------------------------

   public void importVariables( final VariableMap vMap )
   {
      // With no loaded definition there is nothing to receive the variables, so the call does
      // nothing.
      if (rshdScript == null)
         return;

      rshdScript.importVariables( vMap );
   }

   //------------------------------------------------------

   @Override
   public boolean isVariableUsed( final Variable variable )
   {
      // The base version answers from this verb's own parameter set.
      if (rshdScript == null)
         return super.isVariableUsed( variable );

      return rshdScript.isVariableUsed( variable );
   }

   //------------------------------------------------------

   @Override
   public Collection<ReconciliationResult> reconcile( final G2SSchemaVersion schemaVersion,
                                                      final VariableMap variableMap,
                                                      final ReconciliationDeviceSource source )
   {
      if (rshdScript == null)
         return super.reconcile( schemaVersion, variableMap, source );

      // The included script's host script reconciles against the device source on its own, and
      // variableMap is not passed on. Only the outcome's results are returned.
      ReconcilationOutcome outcome = rshdScript.getHostScript().reconcile( schemaVersion, source );

      return outcome.getResults();

   }

   //------------------------------------------------------

   @Override
   public void setComment( final String newComment )
   {
      // The comment is stored even when there is no definition, so toScript and toXml still see
      // it. When a definition exists, the comment is also pushed down into it.
      comment = newComment;

      if (rshdScript == null)
         return;

      rshdScript.setComment( comment );
   }

   //------------------------------------------------------

   @Override
   public String toDisplayable()
   {
      UberStringBuilder sb = new UberStringBuilder();

      sb.append( "Run Script" );

      // Example: label "Setup" and script "init" give "Run Script: Setup (init)". An empty label
      // gives just "Run Script".
      if (!getLabel().isEmpty())
         sb.append( ": " + getLabel() + " (" + scriptName + ")" );

      return sb.toString();
   }

   //------------------------------------------------------

   @Override
   public void toScript( final HostScript hostScript,
                         final MarlieScript script,
                         final G2SSchemaVersion schemaVersion,
                         final boolean verbose )
               throws Exception
   {
      // The definition is converted again on every call. A conversion error is logged and gives
      // null, so this method then appends nothing instead of throwing.
      MarlieScript includeMarlieScript = loadMarlieScript();

      if (includeMarlieScript != null)
      {
         // The stored comment is set on the converted script before its verbs are copied out.
         includeMarlieScript.setComment( comment );

         Collection<MarlieVerb> verbs = includeMarlieScript.getVerbs();

         // The included verbs go into the caller's script in the order getVerbs returns them.
         script.addAll( verbs );
      }
   }

   //------------------------------------------------------

   @Override
   public String toString()
   {
      return "RshdRunScriptVerb( scriptName=" + scriptName + " )";
   }

   //------------------------------------------------------

   @Override
   public void toXml( final XElement root )
   {
      XElement verb = root.addElement( ELEMENT_NAME );

      // The inherited serial number goes into the element, so reading it back restores the same
      // serial.
      addComponentAttributes( verb );

      verb.addAttribute( "script-name", scriptName );
      verb.addAttribute( "label", label, "Default Label" );
      verb.addAttribute( "", comment, "" );
   }

   //------------------------------------------------------

   private MarlieScript loadMarlieScript()
   {
      if (rshdScript == null)
         return null;

      try
      {
         // Any exception from the conversion is caught below, logged with the script name, and
         // turned into null.
         return rshdScript.toScript();
      }
      catch (Exception e)
      {
         errorf( e, "Unable to convert Rshd script to Marlie %s", scriptName );
      }

      return null;
   }

   //------------------------------------------------------

   private CaldaNixSmartHostDef loadRshdScript()
   {
      try
      {
         // Looks up metadata for a CUSTOM script by name; null means no script of that name was
         // found.
         SmartHostDefMetadata metadata = SmartHostDefMetadata.getInstance( CUSTOM, scriptName );

         if (metadata == null)
         {
            errorf( "Failed to find a custom script with the name '%s'", scriptName );
            return null;
         }

         SmartHostDef smartHostDef = metadata.readHostDef();

         // The pattern match checks the type and binds the cast in one step. Only CaldaNix
         // definitions are kept; anything else is logged and dropped.
         if (smartHostDef instanceof CaldaNixSmartHostDef includedScript)
         {
            // The loaded definition is flagged as included before it is handed back to the
            // constructor.
            includedScript.setIncludedScript( true );

            return includedScript;
         }

         errorf( "Somehow '%s' mapped to a non CaldaNix Script", scriptName );
         return null;
      }
      catch (Exception e)
      {
         errorf( e, "Unable to load the include script %s", scriptName );
         // Any failure while reading is logged and returned as null, so a bad include never stops
         // the verb from being constructed.
         return null;
      }
   }

}
