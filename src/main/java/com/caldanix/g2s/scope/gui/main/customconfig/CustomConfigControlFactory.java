/*
 * Builds the tester toolkit's dockable frame. Each getInstance call creates a new frame that uses
 * FRAME_KEY as both its title and its key, and holds a freshly built PnlCustomConfig panel.
 */
package com.caldanix.g2s.scope.gui.main.customconfig;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;

import java.io.Serializable;

public class CustomConfigControlFactory implements Serializable, InterfaceDockableFrameFactory {

    public static final String FRAME_KEY = "Tester Toolkit";

    private static final long serialVersionUID = 1L;

    public DockableFrame getInstance() {

        DockableFrame df = new DockableFrame(FRAME_KEY);

        df.setKey(FRAME_KEY);

        final PnlCustomConfig customConfig = new PnlCustomConfig();

        df.getContentPane().add(customConfig);

        return df;

    }
}
