package com.caldanix.common.gui.borders;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A panel with a gradient bar along one side, used to set a control apart.
 */
public final class GradientBorderPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final int BAR = 4;

    private final int side;

    private GradientBorderPanel(final Component content, final int side)
    {
        super(new BorderLayout());
        this.side = side;
        final int top = side == SwingConstants.TOP ? BAR : 0;
        final int left = side == SwingConstants.LEFT ? BAR : 0;
        final int bottom = side == SwingConstants.BOTTOM ? BAR : 0;
        final int right = side == SwingConstants.RIGHT ? BAR : 0;
        // The bar's side gets BAR pixels so the content never covers the bar painted below. The
        // left edge always gets 2 more pixels.
        setBorder(BorderFactory.createEmptyBorder(top, left + 2, bottom, right));
        add(content, BorderLayout.CENTER);
    }

    /** Wraps a component with a gradient bar on a side ({@link SwingConstants#LEFT}, TOP, ...). */
    public static GradientBorderPanel wrap(final Component content, final int side)
    {
        return new GradientBorderPanel(content, side);
    }

    @Override
    protected void paintComponent(final Graphics g)
    {
        // The background is filled first, so the bar is painted on top of it.
        super.paintComponent(g);
        // Painting on a copy keeps the gradient paint out of the graphics used later for borders
        // and children. The copy is disposed in finally.
        final Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            final boolean vertical = this.side == SwingConstants.LEFT || this.side == SwingConstants.RIGHT;
            // The gradient runs along the bar, top to bottom for side bars and left to right for
            // top and bottom bars. It fades from dark blue into the background.
            g2.setPaint(new GradientPaint(0, 0, Color.BLUE.darker(), vertical ? 0 : getWidth(),
                    vertical ? getHeight() : 0, getBackground()));
            switch (this.side)
            {
                case SwingConstants.LEFT -> g2.fillRect(0, 0, BAR, getHeight());
                case SwingConstants.RIGHT -> g2.fillRect(getWidth() - BAR, 0, BAR, getHeight());
                case SwingConstants.BOTTOM -> g2.fillRect(0, getHeight() - BAR, getWidth(), BAR);
                // TOP and any unlisted side value paint the top bar.
                default -> g2.fillRect(0, 0, getWidth(), BAR);
            }
        }
        finally
        {
            g2.dispose();
        }
    }
}
