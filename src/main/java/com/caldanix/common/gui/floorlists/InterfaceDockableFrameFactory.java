package com.caldanix.common.gui.floorlists;

import com.jidesoft.docking.DockableFrame;

/**
 * Builds the frame of one tool, to be placed on a desktop.
 */
public interface InterfaceDockableFrameFactory
{
    /** A new frame of the tool. */
    DockableFrame getInstance();
}
