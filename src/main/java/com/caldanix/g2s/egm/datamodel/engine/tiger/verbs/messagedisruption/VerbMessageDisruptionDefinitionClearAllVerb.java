/*
 * Script verb that removes every message disruption definition through the engine API, but only
 * when the testerToolkit license feature is enabled. It holds no fields: the constructor just
 * passes the schema root and node to the base class. execute checks the license before calling
 * clearAllMessageDisruptionDefinitions, then wraps the API result with this verb.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.messagedisruption;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.EgmTigerScriptVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.MessageDisruptionDefinitionClearAllVerbType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

//******************************************************************************
public class VerbMessageDisruptionDefinitionClearAllVerb extends EgmTigerScriptVerb
//******************************************************************************
{
  //----------------------------------------------------------------------------
  @ClassUtil.NewInstanceConstructor
  public VerbMessageDisruptionDefinitionClearAllVerb(
      Class<?> schemaRoot,
      MessageDisruptionDefinitionClearAllVerbType node )
  //----------------------------------------------------------------------------
  {
    super( schemaRoot, node );
  }


  //----------------------------------------------------------------------------
  @Override
  public VerbExecuteResult execute( TigerEngineContext context )
  //----------------------------------------------------------------------------
  {
    // Same gate as the add verb: without the feature the definitions stay in place and no engine
    // call is made.
    if( !context.isLicenseFeatureEnabled( "testerToolkit" ) )
    {
      // Built from this verb, true and an explanatory message, instead of from an API result.
      return new VerbExecuteResult( this, true, "You cannot execute MessageDisruptionDefinition.clearAll verb without the Tester Toolkit license feature." );
    }

    APICallResult result;
    // Takes no arguments, so all definitions are cleared whatever their id.
    result = context.getConfig().getEGM().getTigerEngineAPI().clearAllMessageDisruptionDefinitions();

    return new VerbExecuteResult( this, result );
  }


  //----------------------------------------------------------------------------
  @Override
  public String toString()
  //----------------------------------------------------------------------------
  {
    // The class name is written as a fixed string here, so a subclass would still print this name.
    return "VerbMessageDisruptionDefinitionClearAllVerb( " + super.toString() + " )";
  }
}
