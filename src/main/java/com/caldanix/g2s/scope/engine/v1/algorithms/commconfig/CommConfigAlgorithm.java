/*
 * RGS comm config algorithm that keeps the base logic and always treats initialisation as
 * successful. It registers the RGS CommConfigCommandHandler, whose only change is an empty event
 * filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.commconfig;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class CommConfigAlgorithm
    extends com.caldanix.g2s.smarthost.v1.algorithms.commconfig.CommConfigAlgorithm
{
    @ClassUtil.NewInstanceConstructor
    public CommConfigAlgorithm(CommConfigAlgorithmConfig config, CoreSmartHostEgm egm)
    {
        super(config, egm);        
    }

    @Override
    public boolean initAlgorithm()
    {
        return true;
    }

    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler(new CommConfigCommandHandler(this));
    }

}
