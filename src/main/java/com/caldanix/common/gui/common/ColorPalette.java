package com.caldanix.common.gui.common;

import java.awt.Color;

/**
 * Named colours used across the screens (X11 names).
 */
public final class ColorPalette
{
    /**
     * Components are RGB values from 0 to 255. Color objects cannot be changed, so screens share
     * these constants directly.
     */
    public static final Color FIREBRICK3 = new Color(205, 38, 38);
    public static final Color SEA_GREEN3 = new Color(67, 205, 128);
    public static final Color PLUMB3 = new Color(205, 150, 205);
    public static final Color DARK_BLUE = new Color(0, 0, 139);
    public static final Color LT_BLUE = new Color(173, 216, 230);
    public static final Color LT_GOLDENROD_YELLOW = new Color(250, 250, 210);
    public static final Color ANTIQUE_WHITE = new Color(250, 235, 215);
    public static final Color PEACH_PUFF2 = new Color(238, 203, 173);
    /** Background of alternate table rows. */
    public static final Color TABLE_BG1 = new Color(236, 243, 255);

    private ColorPalette()
    {
    }
}
