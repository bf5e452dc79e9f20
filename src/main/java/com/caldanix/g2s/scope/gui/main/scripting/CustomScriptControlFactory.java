/*
 * Supplies a dockable frame that hosts a PnlMetaData panel for CUSTOM scripts, registered under
 * FRAME_KEY.
 */
package com.caldanix.g2s.scope.gui.main.scripting;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.caldanix.g2s.scope.gui.main.startup.metadata.PnlMetaData;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;

import java.io.Serializable;

public class CustomScriptControlFactory
    implements Serializable, InterfaceDockableFrameFactory {
    public static final String FRAME_KEY = "StartupConfigurationControl";
    private static final long serialVersionUID = 1L;

    public DockableFrame getInstance() {
        final DockableFrame df = new DockableFrame( "Startup Algorithm Control" );
        // The key is FRAME_KEY even though the frame's visible title is different, so lookups by
        // key use FRAME_KEY.
        df.setKey( FRAME_KEY );
        final PnlMetaData transcript = new PnlMetaData( SmartHostScriptType.CUSTOM );
        df.getContentPane().add( transcript );
        return df;
    }
}
