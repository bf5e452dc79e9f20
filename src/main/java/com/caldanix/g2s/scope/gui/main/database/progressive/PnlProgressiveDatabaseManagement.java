/*
 * Specialises the shared progressive-database panel: it hands the LocalProgressiveDatabase to the
 * base panel and keeps its own reference to it. It also listens for platform events, so a
 * PlatformStartedEvent makes the database fetch the platform service again. This covers the case
 * where the service was missing when the panel was built.
 */
package com.caldanix.g2s.scope.gui.main.database.progressive;

import com.caldanix.g2s.scope.gui.main.engine.SmartHostPlatformSingleton;
import com.caldanix.g2s.smarthost.v1.platform.SmartHostPlatformListener;

public final class PnlProgressiveDatabaseManagement extends com.caldanix.gsa.common.gui.progressives.PnlProgressiveDatabaseManagement
{
    private static final long               serialVersionUID = 1L;
    private final LocalProgressiveDatabase       localProgressiveDatabase;

    PnlProgressiveDatabaseManagement( final LocalProgressiveDatabase management )
    {
        super( management );
        localProgressiveDatabase = management;
        SmartHostPlatformSingleton.getInstance().addListener( new PnlProgressiveDatabaseManagementListener() );
    }

    LocalProgressiveDatabase getLocalProgressiveDatabase()
    {
        return localProgressiveDatabase;
    }

    private class PnlProgressiveDatabaseManagementListener implements SmartHostPlatformListener
    {
        PnlProgressiveDatabaseManagementListener()
        {
        }

        @Override
        public void post( final SmartHostPlatformEvent event )
        {
            // Other platform events are ignored.
            if ( event instanceof PlatformStartedEvent ) {
                getLocalProgressiveDatabase().reloadApi();
            }
        }
    }
}
