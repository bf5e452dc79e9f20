/*
 * Script verb that enters a PIN on a device: the PIN is read from the schema node once at
 * construction, and each execute call sends it with the verb's device id to the engine API and
 * wraps the outcome.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanEnterPINType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanEnterPIN extends AbstractCommandVerb {

    /**
     * Fixed at construction, so repeated executions send the same PIN.
     */
    private final String pin;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanEnterPIN(final Class<?> schemaRoot, final HumanEnterPINType node) {
        super(schemaRoot, node);
        this.pin = node.getPin();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().enterPin(getDeviceId(), this.pin);
        return new VerbExecuteResult(this, result);
    }

}
