/*
 * Download algorithm for one EGM, with construction handled by the parent. Initialization hands
 * off to an initializer that sets each download device's state and asks it for its script list. A
 * single command handler is registered.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.download;

import com.caldanix.g2s.smarthost.v1.algorithms.download.DownloadAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxDocumentedDownloadAlgorithm extends DownloadAlgorithm
{
    public IgtSbxDocumentedDownloadAlgorithm( final IgtSbxDocumentedDownloadAlgorithmConfig config,
                                              final CoreSmartHostEgm egm )
    {
        super( config, egm );
    }

    @Override
    public boolean initAlgorithm()
    {
        // A new initializer is built on each call, and its result is the initialization result;
        // any device failure inside it makes this false.
        return new IgtSbxDocumentedDownloadAlgorithmInitializer( this ).execute();
    }

    @Override
    public String toString()
    {
        return "IgtSbxDocumentedDownloadAlgorithm( "
               + super.toString()
               + " )";
    }

    @Override
    protected void registerCommandHandlers()
    {
        registerCommandHandler( new IgtSbxDocumentedDownloadCommandHandler( this ) );
    }
}
