/*
 * Script verb that triggers a note drop: the constructor only forwards the schema root and node to
 * the base class, and execute makes a single engine API call and wraps its result.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.human;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.HumanDoNoteDropType;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbHumanDoNoteDrop extends AbstractCommandVerb {

    @ClassUtil.NewInstanceConstructor
    public VerbHumanDoNoteDrop(final Class<?> schemaRoot, final HumanDoNoteDropType node) {
        super(schemaRoot, node);
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context) {
        // The device id from the base class is the only argument; the call result is not inspected
        // here.
        final APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().doNoteDrop(getDeviceId());
        return new VerbExecuteResult(this, result);
    }

}
