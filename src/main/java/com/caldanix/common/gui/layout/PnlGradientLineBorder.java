package com.caldanix.common.gui.layout;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel framed by a line that fades from the panel's foreground to its background.
 */
public class PnlGradientLineBorder extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final int lineWidth;

    /** A panel with a frame of the given width. */
    public PnlGradientLineBorder(final int lineWidth)
    {
        this.lineWidth = lineWidth;
        // The empty border insets child components by lineWidth on every side, so they never paint
        // over the frame drawn below.
        setBorder(BorderFactory.createEmptyBorder(lineWidth, lineWidth, lineWidth, lineWidth));
    }

    @Override
    protected void paintComponent(final Graphics g)
    {
        super.paintComponent(g);
        // Paints on a copy, so the paint set here does not carry over to whoever uses g next.
        final Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            g2.setPaint(new GradientPaint(0, 0, Color.GRAY, getWidth(), getHeight(), getBackground()));
            for (int i = 0; i < this.lineWidth; i++)
            {
                // Each pass draws one ring a pixel further in. The -1 keeps the outer ring inside
                // the bounds: a 100x50 panel with width 3 gets 99x49, 97x47 and 95x45.
                g2.drawRect(i, i, getWidth() - 1 - 2 * i, getHeight() - 1 - 2 * i);
            }
        }
        finally
        {
            g2.dispose();
        }
    }
}
