package com.caldanix.common.gui.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import javax.swing.border.AbstractBorder;

/**
 * A border drawing a soft shadow on the right and/or bottom edge.
 */
public class DropShadowBorder extends AbstractBorder
{
    private static final long serialVersionUID = 1L;

    private final int width;
    private final boolean right;
    private final boolean bottom;

    /** A shadow of the given width on the chosen edges. */
    public DropShadowBorder(final int width, final boolean right, final boolean bottom)
    {
        this.width = width;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public Insets getBorderInsets(final Component c)
    {
        // Only the bottom and right edges reserve space. A width of 0 reserves nothing and paints
        // nothing.
        return new Insets(0, 0, this.bottom ? this.width : 0, this.right ? this.width : 0);
    }

    @Override
    public Insets getBorderInsets(final Component c, final Insets insets)
    {
        // This fills the caller's insets instead of allocating, and must stay in step with the
        // overload above.
        insets.set(0, 0, this.bottom ? this.width : 0, this.right ? this.width : 0);
        return insets;
    }

    @Override
    public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int w, final int h)
    {
        for (int i = 0; i < this.width; i++)
        {
            // Alpha fades from 80 at the inner line to the outer edge. For example, a width of 4
            // gives 80, 60, 40 and 20.
            final int alpha = 80 * (this.width - i) / this.width;
            g.setColor(new Color(0, 0, 0, alpha));
            if (this.right)
            {
                // Each shadow starts one width in from the corner, offsetting it like a cast
                // shadow. Where the two shadows cross, their alphas stack.
                g.drawLine(x + w - this.width + i, y + this.width, x + w - this.width + i, y + h - 1);
            }
            if (this.bottom)
            {
                g.drawLine(x + this.width, y + h - this.width + i, x + w - 1, y + h - this.width + i);
            }
        }
    }
}
