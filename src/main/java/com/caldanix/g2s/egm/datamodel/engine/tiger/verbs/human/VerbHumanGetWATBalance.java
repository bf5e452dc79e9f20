/*
 * Script verb that asks for the WAT balance of one account on a device. The account id and
 * authentication string are read from the schema node at construction, and execute passes them to
 * a single engine API call whose result it wraps.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanGetWATBalanceType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;

public class VerbHumanGetWATBalance extends AbstractCommandVerb {

    private final String accountId;
    private final String authentication;

    public VerbHumanGetWATBalance(final Class<?> schemaRoot, final HumanGetWATBalanceType node) {
        super(schemaRoot, node);
        this.accountId = node.getAccountId();
        this.authentication = node.getAuthentication();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Argument order is device id, account id, then authentication; both strings were captured
        // in the constructor.
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().getWATBalance(getDeviceId(), this.accountId, this.authentication);
        return new VerbExecuteResult(this, result);
    }

}
