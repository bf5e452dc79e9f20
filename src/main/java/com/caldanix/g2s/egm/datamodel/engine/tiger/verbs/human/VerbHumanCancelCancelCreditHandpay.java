/*
 * Script verb that asks the engine API to run cancelCancelCreditHandpay on this verb's device.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanCancelCancelCreditHandpayType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;

public class VerbHumanCancelCancelCreditHandpay extends AbstractCommandVerb {

    public VerbHumanCancelCancelCreditHandpay(final Class<?> schemaRoot, final HumanCancelCancelCreditHandpayType node) {
        super(schemaRoot, node);
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // The engine API result is passed back unchanged, so any error it reports becomes the
        // verb's result, with no retry.
        APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().cancelCancelCreditHandpay(getDeviceId());

        return new VerbExecuteResult(this, result);
    }

}
