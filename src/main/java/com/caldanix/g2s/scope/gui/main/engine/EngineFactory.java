/*
 * Builds the "G2S Engine" dockable frame. Its only content is an engine control panel created for
 * the schema version that GuiDataModelFacade reports when getInstance is called. Each call returns
 * a new frame and a new panel.
 */
package com.caldanix.g2s.scope.gui.main.engine;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;
import com.caldanix.g2s.scope.gui.main.common.GuiDataModelFacade;

import java.io.Serializable;

public class EngineFactory implements Serializable, InterfaceDockableFrameFactory {
    public static final String FRAME_KEY = "G2S Engine";
    private static final long serialVersionUID = 1L;

    public EngineFactory() {
        super();
    }

    public DockableFrame getInstance() {
        DockableFrame df = new DockableFrame(FRAME_KEY);
        df.setKey(FRAME_KEY);
        df.getContentPane().add(new PnlEngineControl(GuiDataModelFacade.getSchemaVersion()));
        return df;
    }
}
