package com.caldanix.common.gui.desktop;

/**
 * Told when another desktop is shown.
 */
public interface DesktopChangeListener
{
    /** The desktop now shown. */
    void setCurrentDesktop(DesktopDefinition desktop);
}
