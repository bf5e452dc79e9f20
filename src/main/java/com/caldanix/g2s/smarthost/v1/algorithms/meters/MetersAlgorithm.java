package com.caldanix.g2s.smarthost.v1.algorithms.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

/**
 * Very very simple example algorithm showing how we can add a host algorithm with its own command handler.
 *
 */
public class MetersAlgorithm
    extends HostAlgorithm<MetersAlgorithmConfig>
{
    /**
     * Constructor
     *
     * @param config    Algorithm configuration
     * @param egm       Host Egm Object
     */
    @ClassUtil.NewInstanceConstructor
    public MetersAlgorithm(
        final MetersAlgorithmConfig config,
        final CoreSmartHostEgm      egm )
    {
        super( config, egm );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BusinessLogic<MetersAlgorithmConfig> getBusinessLogicMain()
    {
        // No main business logic is supplied; this algorithm acts only through its command
        // handler.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return "MetersAlgorithm( " + super.toString() + " )";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void registerCommandHandlers()
    {
        // All behaviour of this algorithm comes from this one registered handler.
        registerCommandHandler( new MetersCommandHandler( this ) );
    }
}
