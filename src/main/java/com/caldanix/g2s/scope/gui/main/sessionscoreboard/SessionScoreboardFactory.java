/*
 * Supplies a dockable frame, titled and keyed "Session Scoreboard", that hosts a new
 * PnlSessionScoreboardTile.
 */
package com.caldanix.g2s.scope.gui.main.sessionscoreboard;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;

import java.io.Serializable;

public class SessionScoreboardFactory implements Serializable, InterfaceDockableFrameFactory {
    public static final String FRAME_KEY = "Session Scoreboard";
    private static final long serialVersionUID = 1L;

    @Override
    public DockableFrame getInstance() {
        final DockableFrame df = new DockableFrame( SessionScoreboardFactory.FRAME_KEY );
        df.setKey( SessionScoreboardFactory.FRAME_KEY );
        // Creating the tile can block this call for about 30 seconds while the tile waits for the
        // informed-player service.
        df.getContentPane().add( new PnlSessionScoreboardTile() );
        return df;
    }
}
