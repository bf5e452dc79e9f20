package com.caldanix.common.gui.common;

import java.awt.BorderLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The base of the screen panels: a {@link JPanel} that can also show itself alone in a frame,
 * for trying a panel out on its own.
 */
public class PnlFrameHarness extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** Shows this panel in a frame of its preferred size. */
    public JFrame executeHarness(final String title)
    {
        return executeHarness(title, 0, 0);
    }

    /** Shows this panel in a frame of the given size (0 for the packed size). */
    public JFrame executeHarness(final String title, final int width, final int height)
    {
        final JFrame frame = new JFrame(title);
        // Closing disposes only this frame and leaves the program running.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // Adding the panel removes it from any container it is already in.
        frame.getContentPane().add(this, BorderLayout.CENTER);
        frame.pack();
        // Both sizes must be positive, or the packed size is kept.
        if (width > 0 && height > 0)
        {
            frame.setSize(width, height);
        }
        // A null component centres the frame on the screen.
        frame.setLocationRelativeTo(null);
        // The frame is shown later on the event thread, so it may not yet be visible when
        // returned.
        SwingUtilities.invokeLater(() -> frame.setVisible(true));
        return frame;
    }
}
