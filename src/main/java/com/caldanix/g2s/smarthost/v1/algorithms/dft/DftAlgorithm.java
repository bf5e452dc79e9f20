/*
 * Ties the DFT host algorithm to its config and command handler. The constructor hands the config
 * and EGM to the base class, registerCommandHandlers adds one DftAlgorithmCommandHandler, and
 * initAlgorithm can run DftAlgorithmInitializer once base initialization has succeeded.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.dft;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * Host algorithm for the DFT device class; authorizes and acknowledges DFT transfers requested by the EGM.
 */
public class DftAlgorithm extends HostAlgorithm<DftAlgorithmConfig>
{
    @ClassUtil.NewInstanceConstructor
    public DftAlgorithm( final DftAlgorithmConfig config, final CoreSmartHostEgm egm )
    {
        super( config, egm );
    }

    @Override
    public BusinessLogic<DftAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean initAlgorithm()
    {
        // Short-circuit order matters here. The initializer runs only after base initialization
        // returns true, and only when the config's runInitializer() is true. When runInitializer()
        // is false, the result is just the base result.
        return super.initAlgorithm() &&
               ( !this.getConfig().runInitializer() || new DftAlgorithmInitializer( this ).execute() );
    }

    @Override
    public String toString()
    {
        return "DftAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers()
    {
        this.registerCommandHandler( new DftAlgorithmCommandHandler( this ) );
    }
}
