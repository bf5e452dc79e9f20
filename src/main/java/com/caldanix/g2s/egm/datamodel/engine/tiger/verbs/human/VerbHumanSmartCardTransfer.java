/*
 * Script verb that moves money between a smart card and the EGM through the engine API. The
 * constructor reads the transfer direction and the three requested amounts (cashable, promo,
 * non-cashable) from the schema node once and keeps them in final fields. execute then passes them
 * with the verb's device id to smartCardTransfer and wraps the API result with this verb. Because
 * the values are fixed at construction, running the same instance again sends the identical
 * request.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanSmartCardTransferType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.SmartCardDirection;
import com.caldanix.gsa.g2s.core.enums.ScDirection;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

//******************************************************************************
public class VerbHumanSmartCardTransfer extends AbstractCommandVerb
//******************************************************************************
{
  /**
   * Engine-side direction enum, translated from the schema's SmartCardDirection in the
   * constructor.
   */
  private final ScDirection direction;
  private final G2sMeterValue cashableRequest;
  private final G2sMeterValue promoRequest;
  private final G2sMeterValue nonCashableRequest;


  //----------------------------------------------------------------------------
  @ClassUtil.NewInstanceConstructor
  public VerbHumanSmartCardTransfer(
      Class<?> schemaRoot,
      HumanSmartCardTransferType node )
  //----------------------------------------------------------------------------
  {
    super( schemaRoot, node );

    // Only TO_EGM maps to TO_EGM; any other schema value, and also null because the comparison
    // uses ==, becomes FROM_EGM.
    direction = node.getDirection() == SmartCardDirection.TO_EGM ? ScDirection.TO_EGM : ScDirection.FROM_EGM;
    // Each amount is wrapped on its own, so cashable 500, promo 0 and non-cashable 0 reach the API
    // as three separate meter values.
    cashableRequest = G2sMeterValue.getInstance( node.getAmountToTransferCashable() );
    promoRequest = G2sMeterValue.getInstance( node.getAmountToTransferPromo() );
    nonCashableRequest = G2sMeterValue.getInstance( node.getAmountToTransferNonCashable() );
  }


  //----------------------------------------------------------------------------
  @Override
  public VerbExecuteResult execute( TigerEngineContext context )
  //----------------------------------------------------------------------------
  {
    // Argument order is device, direction, then cashable, promo and non-cashable, matching the
    // order of the fields.
    APICallResult result = context.getConfig().getEGM().getTigerEngineAPI()
        .smartCardTransfer( getDeviceId(), direction, cashableRequest, promoRequest, nonCashableRequest );
    return new VerbExecuteResult( this, result );
  }
}
