/*
 * Builds a dockable frame, keyed by FRAME_KEY, that holds a progressive-database panel; each
 * getInstance call creates a new frame, panel and LocalProgressiveDatabase.
 */
package com.caldanix.g2s.scope.gui.main.database.progressive;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;

import java.io.Serializable;

/** Generates ProgressiveDatabaseManagement Frames */
public class ProgressiveFactory implements Serializable, InterfaceDockableFrameFactory
{
    /**
     * Key set on every frame that getInstance builds; it differs from the frame's title.
     */
    public static final String FRAME_KEY        = "Progressive Database";

    private static final long  serialVersionUID = 1L;

    @Override
    public DockableFrame getInstance()
    {
        DockableFrame df = new DockableFrame( "Progressive Database Management" );
        df.setKey( FRAME_KEY );
        df.getContentPane().add( new PnlProgressiveDatabaseManagement( new LocalProgressiveDatabase() ) );
        return df;
    }
}
