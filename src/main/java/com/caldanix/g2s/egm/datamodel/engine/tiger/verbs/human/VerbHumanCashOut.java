/*
 * Script verb that performs a cash-out on this verb's device through the engine API. It uses a
 * cash-out method and a follow-chain flag that are fixed when the verb is built.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanCashOutType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanCashOut extends AbstractCommandVerb {

    private final boolean followChain;
    private final GameApi.CashOutAction method;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanCashOut(final Class<?> schemaRoot, final HumanCashOutType node) {
        super(schemaRoot, node);

        // Every branch sets HANDPAY. WAT, SMART_CARD, NOTE_DISPENSER, HOPPER and VOUCHER first log
        // a warning naming the requested method; any other method switches without a warning.
        switch (node.getMethod()) {
            case WAT:
            case SMART_CARD:
            case NOTE_DISPENSER:
            case HOPPER:
            case VOUCHER:
                LoggerFacade.warnf("Cash Out Method of %s is not support.  Switching to %s.", node.getMethod(), GameApi.CashOutAction.HANDPAY);
                this.method = GameApi.CashOutAction.HANDPAY;
                break;
            default:
                this.method = GameApi.CashOutAction.HANDPAY;
                break;
        }

        // Read once here and passed unchanged to cashOut, next to the method, on each run.
        this.followChain = node.isFollowChain();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().cashOut(getDeviceId(), this.method, this.followChain);

        return new VerbExecuteResult(this, result);
    }

}
