/*
 * Communications algorithm for one EGM that passes its config and EGM to the parent.
 * Initialization is left to the parent class, and a single command handler is registered whose
 * event filter set stays empty.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.communications;

import com.caldanix.g2s.smarthost.v1.algorithms.communications.CommunicationsAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxDocumentedCommunicationsAlgorithm extends CommunicationsAlgorithm
{
    public IgtSbxDocumentedCommunicationsAlgorithm( final IgtSbxDocumentedCommunicationsAlgorithmConfig config,
                                                    final CoreSmartHostEgm egm )
    {
        super( config, egm );
    }

    @Override
    public String toString()
    {
        // Wraps the parent's description so the output names this subclass as well as the
        // inherited state.
        return "IgtSbxDocumentedCommunicationsAlgorithm( "
               + super.toString()
               + " )";
    }

    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler( new IgtSbxDocumentedCommunicationsCommandHandler( this ) );
    }
}
