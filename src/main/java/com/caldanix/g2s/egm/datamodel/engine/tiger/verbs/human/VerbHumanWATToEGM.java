/*
 * Script verb that requests a watToEGM transfer from an account through the engine API. The
 * constructor reads the ID reader device id, the account id and the three requested amounts from
 * the schema node once into final fields. execute then sends them together with the verb's own
 * device id to watToEGM and wraps the API result with this verb, so repeated runs of one instance
 * send the same request.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanWATToEGMType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

//******************************************************************************
public class VerbHumanWATToEGM extends AbstractCommandVerb
//******************************************************************************
{
  /**
   * A second device, separate from the verb's own device id: both are passed to the API.
   */
  private final DeviceId idReaderDeviceId;
  /**
   * Taken from the node as is; this class does no checks on it.
   */
  private final String accountId;
  private final G2sMeterValue cashableRequest;
  private final G2sMeterValue promoRequest;
  private final G2sMeterValue nonCashableRequest;


  //----------------------------------------------------------------------------
  @ClassUtil.NewInstanceConstructor
  public VerbHumanWATToEGM(
      Class<?> schemaRoot,
      HumanWATToEGMType node )
  //----------------------------------------------------------------------------
  {
    super( schemaRoot, node );

    // Converted to a DeviceId once here, so execute only handles engine types.
    idReaderDeviceId = DeviceId.getInstance( node.getIdReaderDeviceId() );
    accountId = node.getAccountId();
    cashableRequest = G2sMeterValue.getInstance( node.getAmountToTransferCashable() );
    promoRequest = G2sMeterValue.getInstance( node.getAmountToTransferPromo() );
    nonCashableRequest = G2sMeterValue.getInstance( node.getAmountToTransferNonCashable() );
  }


  //----------------------------------------------------------------------------
  @Override
  public VerbExecuteResult execute( TigerEngineContext context )
  //----------------------------------------------------------------------------
  {
    // The verb's own device id goes first and the ID reader second; the amounts follow in
    // cashable, promo, non-cashable order.
    APICallResult result = context.getConfig().getEGM().getTigerEngineAPI()
        .watToEGM( getDeviceId(), idReaderDeviceId, accountId, cashableRequest, promoRequest, nonCashableRequest );

    return new VerbExecuteResult( this, result );
  }
}
