package com.caldanix.common.gui.panel;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A panel drawn with a transparency (alpha) that can fade down ("dim") or up ("raise").
 */
public class JXPanel extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final float DIMMED = 0.5f;
    private static final float STEP = 0.05f;
    /**
     * Each 20 ms tick moves the alpha by 0.05, so dimming from 1 to 0.5 takes 10 ticks, about 200
     * ms.
     */
    private static final int TICK_MILLIS = 20;

    private float alpha = 1.0f;
    /**
     * At most one fade runs at a time; starting a new one stops this one first.
     */
    private transient Timer fade;

    /** A panel with a flow layout. */
    public JXPanel()
    {
        super();
    }

    /** A panel with the given layout. */
    public JXPanel(final LayoutManager layout)
    {
        super(layout);
    }

    /** The alpha, from 0 (invisible) to 1 (opaque). */
    public float getAlpha()
    {
        return this.alpha;
    }

    /** Sets the alpha, from 0 (invisible) to 1 (opaque). */
    public void setAlpha(final float newAlpha)
    {
        // Clamped to 0..1, the range AlphaComposite.getInstance accepts.
        this.alpha = Math.max(0f, Math.min(1f, newAlpha));
        repaint();
    }

    /** Fades to half transparency. */
    public void dim()
    {
        // Starts from the current alpha, so a dim during a raise carries on from where the raise
        // stood.
        dim(this.alpha, DIMMED, STEP);
    }

    /** Fades back to opaque. */
    public void raise()
    {
        raise(this.alpha, 1.0f, STEP);
    }

    /** Fades down from one alpha to a lower one by the given step. */
    public void dim(final float from, final float to, final float increment)
    {
        // The step's sign is forced, so callers may pass either sign.
        animate(from, to, -Math.abs(increment));
    }

    /** Fades up from one alpha to a higher one by the given step. */
    public void raise(final float from, final float to, final float increment)
    {
        animate(from, to, Math.abs(increment));
    }

    private void animate(final float from, final float to, final float step)
    {
        if (this.fade != null)
        {
            this.fade.stop();
        }
        // The alpha jumps to from first, even if it differs from the current alpha.
        setAlpha(from);
        // A Swing Timer fires on the event dispatch thread, so setAlpha and repaint run there.
        this.fade = new Timer(TICK_MILLIS, e -> {
            final float next = this.alpha + step;
            // Ends on exactly `to`, so float steps never overshoot. A zero step ends at once. If
            // from is already past `to` in the step's direction, the first tick snaps to `to`.
            if ((step < 0 && next <= to) || (step > 0 && next >= to) || step == 0)
            {
                setAlpha(to);
                ((Timer) e.getSource()).stop();
            }
            else
            {
                setAlpha(next);
            }
        });
        this.fade.start();
    }

    @Override
    public void paint(final Graphics g)
    {
        final Graphics2D g2 = (Graphics2D) g.create();
        try
        {
            // Overriding paint rather than paintComponent applies the alpha to the border and
            // children too.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.alpha));
            super.paint(g2);
        }
        finally
        {
            g2.dispose();
        }
    }
}
