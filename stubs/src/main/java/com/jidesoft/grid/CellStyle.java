// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Font;
import javax.swing.Icon;

/**
 * The look of one cell: colours and font style; unset parts leave the renderer's own look.
 */
public class CellStyle
{
    private Color background;
    private Color foreground;
    private int fontStyle = -1;
    private Font font;
    private Icon icon;

    public Color getBackground()
    {
        return this.background;
    }

    public void setBackground(final Color background)
    {
        this.background = background;
    }

    public Color getForeground()
    {
        return this.foreground;
    }

    public void setForeground(final Color foreground)
    {
        this.foreground = foreground;
    }

    /** The font style ({@link Font#BOLD} ...), or -1 when not set. */
    public int getFontStyle()
    {
        return this.fontStyle;
    }

    public void setFontStyle(final int fontStyle)
    {
        this.fontStyle = fontStyle;
    }

    /** The icon shown in the cell, or null. */
    public Icon getIcon()
    {
        return this.icon;
    }

    public void setIcon(final Icon icon)
    {
        this.icon = icon;
    }

    public Font getFont()
    {
        return this.font;
    }

    public void setFont(final Font font)
    {
        this.font = font;
    }
}
