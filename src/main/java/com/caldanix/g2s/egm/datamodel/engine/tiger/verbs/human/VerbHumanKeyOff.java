/*
 * Script verb that performs a key-off: the constructor maps the node's method to a
 * GameApi.KeyOffAction by its string form and keeps that action's key-off type, which execute
 * passes to the engine API before wrapping the result.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.egm.GameApi;
import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanKeyOffType;
import com.caldanix.gsa.g2s.core.enums.KeyOffType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanKeyOff extends AbstractCommandVerb {

    private final KeyOffType keyOffType;

    @ClassUtil.NewInstanceConstructor
    public VerbHumanKeyOff(final Class<?> schemaRoot, final HumanKeyOffType node) {
        super(schemaRoot, node);
        // valueOf throws if the method's string form matches no KeyOffAction constant, so
        // construction fails.
        this.keyOffType = GameApi.KeyOffAction.valueOf(node.getMethod().toString()).getKeyOffType();
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // Only the key-off type is sent; unlike the other verbs here, no device id is passed.
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().keyeOff(this.keyOffType);
        return new VerbExecuteResult(this, result);
    }

}
