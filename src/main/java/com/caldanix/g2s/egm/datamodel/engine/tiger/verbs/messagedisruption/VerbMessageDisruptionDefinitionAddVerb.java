/*
 * Script verb that registers a message disruption definition with the engine API, gated by the
 * testerToolkit license feature. The constructor copies the definition's id, count and element and
 * attribute selectors from the schema node, and converts the schema action enum to the engine's
 * MessageDisruptionAction through convert. As a result, an action with no mapping makes
 * construction throw rather than execution. execute checks the license first and only then calls
 * addMessageDisruptionDefinition with the stored values, wrapping the API result with this verb.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.messagedisruption;

import com.caldanix.g2s.egm.datamodel.engine.messagedisruption.MessageDisruptionDefinition;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.MessageDisruptionActionType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.MessageDisruptionDefinitionAddVerbType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

//******************************************************************************
public class VerbMessageDisruptionDefinitionAddVerb extends EgmTigerScriptVerb
//******************************************************************************
{
  /**
   * Key of the definition, passed to the API; this class makes no uniqueness check.
   */
  private final String id;
  private final MessageDisruptionDefinition.MessageDisruptionAction action;
  /**
   * The element and attribute selectors below are copied from the node as given; this class does
   * not validate them.
   */
  private final String elementName;
  private final String attributeNamespaceURI;
  private final String attributeName;
  private final String attributeValue;
  /**
   * Passed straight to the API next to the action; no range check is made here.
   */
  private final int count;


  //----------------------------------------------------------------------------
  @ClassUtil.NewInstanceConstructor
  public VerbMessageDisruptionDefinitionAddVerb(
      Class<?> schemaRoot,
      MessageDisruptionDefinitionAddVerbType node )
  //----------------------------------------------------------------------------
  {
    super( schemaRoot, node );

    id = node.getId();
    // Converting here means execute only passes engine types; see convert for how an unmapped or
    // null action fails.
    action = convert( node.getAction() );
    count = node.getCount();
    elementName = node.getElementName();
    attributeNamespaceURI = node.getAttributeNamespaceURI();
    attributeName = node.getAttributeName();
    attributeValue = node.getAttributeValue();
  }


  //----------------------------------------------------------------------------
  @Override
  public VerbExecuteResult execute( TigerEngineContext context )
  //----------------------------------------------------------------------------
  {
    // Checked on every execute, before any engine call, so without the feature no definition is
    // added.
    if( !context.isLicenseFeatureEnabled( "testerToolkit" ) )
    {
      // Built from this verb, true and a message naming the missing feature, instead of from an
      // API result.
      return new VerbExecuteResult( this, true, "You cannot execute MessageDisruptionDefinition.add verb without the Tester Toolkit license feature." );
    }

    APICallResult result;
    // The argument order differs from the field order: count comes right after action, before the
    // element and attribute selectors.
    result = context.getConfig().getEGM().getTigerEngineAPI().addMessageDisruptionDefinition( id, action, count, elementName, attributeNamespaceURI, attributeName, attributeValue );

    return new VerbExecuteResult( this, result );
  }


  //----------------------------------------------------------------------------
  @Override
  public String toString()
  //----------------------------------------------------------------------------
  {
    // Prints id, action, count, element name and namespace URI after the base description.
    return "VerbMessageModificationsAddVerb( "
        + super.toString()
        + ", id=" + id
        + ", action=" + action
        + ", count=" + count
        + ", elementName=" + elementName
        + ", attributeNamespaceURI=" + attributeNamespaceURI
        + " )";
  }


  //----------------------------------------------------------------------------
  private MessageDisruptionDefinition.MessageDisruptionAction convert( MessageDisruptionActionType newAction )
  //----------------------------------------------------------------------------
  {
    // Maps each schema constant to the engine constant of matching meaning, e.g. SEND_G_2_SACK to
    // SEND_G2S_ACK and SEND_MSX_001 to SEND_MSX001. A null argument makes the switch throw
    // NullPointerException.
    switch( newAction )
    {
      case NORMAL_BEHAVIOR:
        return MessageDisruptionDefinition.MessageDisruptionAction.NORMAL;
      case SEND_G_2_SACK:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_G2S_ACK;
      case SEND_MSX_001:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_MSX001;
      case SEND_MSX_002:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_MSX002;
      case SEND_MSX_003:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_MSX003;
      case SEND_MSX_004:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_MSX004;
      case SEND_MSX_005:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_MSX005;
      case SEND_MSX_006:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_MSX006;
      case SEND_MSX_007:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_MSX007;
      case SEND_MSX_008:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_MSX008;
      case SEND_MSX_999:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_MSX999;
      case SUPPRESS_G_2_SACK:
        return MessageDisruptionDefinition.MessageDisruptionAction.SUPPRESS_G2S_ACK;
      case SEND_SOAP_FAULT:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_SOAP_FAULT;
      case SEND_APX_007:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_APX007;
      case SEND_APX_008:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_APX008;
      case SEND_APX_014:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_APX014;
      case SEND_APX_015:
        return MessageDisruptionDefinition.MessageDisruptionAction.SEND_APX015;
      // Reached by any schema constant without a case above. The exception propagates out of the
      // constructor, so the verb is never created.
      default:
        throw new UberRuntimeException( "We should never get here" );
    }
  }
}
