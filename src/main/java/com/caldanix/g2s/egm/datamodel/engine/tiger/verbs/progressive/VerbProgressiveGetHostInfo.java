/*
 * Script verb that asks the engine API for progressive host information for one device, using the
 * device id supplied by its command-verb base class, and returns the API's call result as the verb
 * result; unlike the message-modification verbs it has no license check.
 */
package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.progressive;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.AbstractCommandVerb;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.ProgressiveGetHostInfo;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;

public class VerbProgressiveGetHostInfo extends AbstractCommandVerb
{
    @ClassUtil.NewInstanceConstructor
    public VerbProgressiveGetHostInfo(final Class<?> schemaRoot, final ProgressiveGetHostInfo node)
    {
        super(schemaRoot, node);
    }

    @Override
    public VerbExecuteResult execute(final TigerEngineContext context)
    {
        APICallResult result = context.getConfig().getEGM().getTigerEngineAPI().getProgressiveHostInfo(getDeviceId());
        return new VerbExecuteResult(this, result);
    }
}
