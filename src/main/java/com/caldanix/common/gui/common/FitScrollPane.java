package com.caldanix.common.gui.common;

import java.awt.Component;
import java.awt.Dimension;
import javax.swing.JScrollPane;

/**
 * A scroll pane that asks for the size of its view, so it fits its content until space runs out.
 */
public class FitScrollPane extends JScrollPane
{
    private static final long serialVersionUID = 1L;

    /** Scrolls the given view. */
    public FitScrollPane(final Component view)
    {
        super(view);
    }

    @Override
    public Dimension getPreferredSize()
    {
        final Component view = getViewport().getView();
        // Without a view, the pane uses the stock preferred size.
        if (view == null)
        {
            return super.getPreferredSize();
        }
        // Scroll bars and headers are left out, so the pane asks exactly for its content. For
        // example, a 300 by 200 view with 1-pixel insets gives 302 by 202. Given less, scroll bars
        // take room from the view.
        final Dimension size = view.getPreferredSize();
        final java.awt.Insets insets = getInsets();
        return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
    }
}
