/*
 * Script verb that queries WAT accounts for a device, using an authentication string taken from
 * the schema node when the verb is built. execute forwards the device id and that string to the
 * engine API and wraps whatever result comes back.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanGetWATAccountsType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;

public class VerbHumanGetWATAccounts extends AbstractCommandVerb {

    private final String authentication;

    public VerbHumanGetWATAccounts(final Class<?> schemaRoot, final HumanGetWATAccountsType node) {
        super(schemaRoot, node);
        this.authentication = node.getAuthentication();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().getWATAccounts(getDeviceId(), this.authentication);
        return new VerbExecuteResult(this, result);
    }

}
