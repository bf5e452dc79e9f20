/*
 * RGS version of the central algorithm. It keeps the base behaviour, always reports initialisation
 * as successful, and registers the RGS central command handler built around this instance.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.central;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class CentralAlgorithm
    extends com.caldanix.g2s.smarthost.v1.algorithms.central.CentralAlgorithm
{
    @ClassUtil.NewInstanceConstructor
    public CentralAlgorithm(CentralAlgorithmConfig config, CoreSmartHostEgm egm)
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
        registerCommandHandler(new CentralCommandHandler(this));
    }
}
