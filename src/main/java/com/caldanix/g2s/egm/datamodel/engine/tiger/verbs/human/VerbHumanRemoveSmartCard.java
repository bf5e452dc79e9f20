/*
 * Script verb that asks the engine API to remove a smart card from the device it targets. The
 * constructor only hands the schema root and parsed node to the base class. execute walks from the
 * context's config to the EGM's engine API, calls removeSmartCard with the inherited
 * getDeviceId(), and wraps the returned call result together with this verb.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanRemoveSmartCardType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

//******************************************************************************
public class VerbHumanRemoveSmartCard extends AbstractCommandVerb
//******************************************************************************
{


  //----------------------------------------------------------------------------
  @ClassUtil.NewInstanceConstructor
  public VerbHumanRemoveSmartCard(
      Class<?> schemaRoot,
      HumanRemoveSmartCardType node )
  //----------------------------------------------------------------------------
  {
    // No node fields are read here; the device id that execute uses comes from the inherited
    // getDeviceId().
    super( schemaRoot, node );
  }


  //----------------------------------------------------------------------------
  @Override
  public VerbExecuteResult execute( TigerEngineContext context )
  //----------------------------------------------------------------------------
  {
    // The API call result is passed through unchanged, so success or failure is decided entirely
    // by removeSmartCard.
    APICallResult result =
        context.getConfig().getEGM().getTigerEngineAPI().removeSmartCard( getDeviceId() );
    return new VerbExecuteResult( this, result );
  }


  //----------------------------------------------------------------------------
  @Override
  public String toString()
  //----------------------------------------------------------------------------
  {
    // Uses getClass() rather than a fixed string, so a subclass prints its own simple name, e.g.
    // VerbHumanRemoveSmartCard( base text ).
    return getClass().getSimpleName() + "( " + super.toString() + " )";
  }
}
