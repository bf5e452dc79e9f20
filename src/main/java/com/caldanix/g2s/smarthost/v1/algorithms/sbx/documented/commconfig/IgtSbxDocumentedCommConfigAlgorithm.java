/*
 * Adapts the base comm-config algorithm to one EGM. Construction passes the config and EGM
 * straight to the parent. Initialization succeeds at once, and the algorithm registers a single
 * command handler whose event filter set is left empty.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.commconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.commconfig.CommConfigAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxDocumentedCommConfigAlgorithm extends CommConfigAlgorithm
{
    public IgtSbxDocumentedCommConfigAlgorithm( final IgtSbxDocumentedCommConfigAlgorithmConfig config,
                                                final CoreSmartHostEgm egm )
    {
        super( config, egm );
    }

    /**
     * Reports success at once; unlike the download variant, no startup requests are sent to the
     * device here.
     */
    @Override
    public boolean initAlgorithm()
    {
        // nothing to do
        return true;
    }

    @Override
    public String toString()
    {
        return "IgtSbxDocumentedCommConfigAlgorithm( "
               + super.toString()
               + " )";
    }

    @Override
    protected void registerCommandHandlers()
    {
        // Replaces the parent's registration with this one handler, which is given this algorithm
        // as its owner.
        registerCommandHandler( new IgtSbxDocumentedCommConfigCommandHandler( this ) );
    }
}
