/*
 * Specialises the smarthost option-config algorithm for this engine. The constructor forwards
 * config and EGM to the base class, setup always reports success, and it registers this package's
 * OptionConfigCommandHandler.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.optionconfig;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class OptionConfigAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigAlgorithm
{
    @ClassUtil.NewInstanceConstructor
    public OptionConfigAlgorithm(final OptionConfigAlgorithmConfig config, final CoreSmartHostEgm egm)
    {
        super(config, egm);

    }

    @Override
    public boolean initAlgorithm() {
        //
        // Any custom initialisation goes here ...
        //

        return true;        // Should return false if any initialisation failed.
    }

    @Override
    protected void registerCommandHandlers()
    {
        // Registers this package's handler rather than the base one, so that handler's filter-set
        // override is the one in use.
        registerCommandHandler(new OptionConfigCommandHandler(this));
    }




}
