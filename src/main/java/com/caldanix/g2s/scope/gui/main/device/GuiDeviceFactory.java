package com.caldanix.g2s.scope.gui.main.device;

import com.jidesoft.docking.DockableFrame;
import com.caldanix.common.gui.floorlists.InterfaceDockableFrameFactory;

import java.awt.Container;
import java.io.Serializable;

/**
 * This class is responsible for creating the dockable frame holding the 'G2S Device & Command Control' GUI.
 * 
 * 
 */
public class GuiDeviceFactory implements Serializable, InterfaceDockableFrameFactory
{
    /**
     * The value of this constant establishes the key for the PnlDeviceTile frame.
     */
    public static final String FRAME_KEY = "Send Command To EGM";

    private static final long serialVersionUID = 1L;

    @Override
    public DockableFrame getInstance()
    {
        final DockableFrame df = new DockableFrame("G2S Device & Command Control");
        // The key is how the docking framework finds and restores this frame, so it must stay the
        // same across sessions.
        df.setKey(FRAME_KEY);

        Container cont = df.getContentPane();
        // The same shared panel instance is placed in every frame this factory creates.
        cont.add(PnlDeviceTile.getInstance());

        return df;
    }
}
