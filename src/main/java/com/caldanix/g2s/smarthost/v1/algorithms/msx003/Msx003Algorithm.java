package com.caldanix.g2s.smarthost.v1.algorithms.msx003;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * The host algorithm that implements the MSX003 smart host testcase.
 *
 */
public class Msx003Algorithm
    extends HostAlgorithm<Msx003AlgorithmConfig>
{
    /**
     * Constructor
     *
     * @param config    Algorithm configuration
     * @param egm       Host Egm Object
     */
    @ClassUtil.NewInstanceConstructor
    public Msx003Algorithm(
        final Msx003AlgorithmConfig config,
        final CoreSmartHostEgm      egm )
    {
        super( config, egm );
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public BusinessLogic<Msx003AlgorithmConfig> getBusinessLogicMain()
    {
        // No main business logic is supplied; the MSX003 behaviour lives entirely in the command
        // handler.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return "Msx003Algorithm( " + super.toString() + " )";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void registerCommandHandlers()
    {
        // The handler reads the event count from this algorithm's config.
        registerCommandHandler( new Msx003CommandHandler( this ) );
    }
}
