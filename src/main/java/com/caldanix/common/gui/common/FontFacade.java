package com.caldanix.common.gui.common;

import java.awt.Font;

/**
 * The fonts used across the screens.
 */
public final class FontFacade
{
    /**
     * Logical font names always map to some installed platform font.
     */
    private static final String SANS = Font.SANS_SERIF;
    private static final String MONO = Font.MONOSPACED;

    /** The default font of labels and controls. */
    public static final Font STANDARD = new Font(SANS, Font.PLAIN, 12);
    /**
     * deriveFont keeps the family and size and changes only the style, so these follow STANDARD.
     */
    public static final Font STANDARD_ITALIC = STANDARD.deriveFont(Font.ITALIC);
    public static final Font STANDARD_BOLD = STANDARD.deriveFont(Font.BOLD);
    public static final Font SMALL = new Font(SANS, Font.PLAIN, 10);
    public static final Font SMALL_ITALIC = SMALL.deriveFont(Font.ITALIC);
    public static final Font BIG = new Font(SANS, Font.PLAIN, 14);
    public static final Font BIG_BOLD = BIG.deriveFont(Font.BOLD);
    public static final Font BIG_BOLD_ITALIC = BIG.deriveFont(Font.BOLD | Font.ITALIC);
    public static final Font VERY_BIG_BOLD_ITALIC = new Font(SANS, Font.BOLD | Font.ITALIC, 18);
    public static final Font VERY_HUGE_BOLD = new Font(SANS, Font.BOLD, 36);
    public static final Font SIZE_15 = new Font(SANS, Font.PLAIN, 15);
    public static final Font SIZE_20 = new Font(SANS, Font.PLAIN, 20);
    public static final Font SIZE_30 = new Font(SANS, Font.PLAIN, 30);
    /** A fixed-width font for text and XML. */
    public static final Font FIXED_FONT = new Font(MONO, Font.PLAIN, 12);
    /** The fixed-width font of line-numbered editors. */
    public static final Font FIXED_LINE_NUMBERING = new Font(MONO, Font.PLAIN, 12);
    public static final Font FIXED_LINE_NUMBERING_15 = new Font(MONO, Font.PLAIN, 15);

    private FontFacade()
    {
    }
}
