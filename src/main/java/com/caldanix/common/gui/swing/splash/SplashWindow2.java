package com.caldanix.common.gui.swing.splash;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import uber.prime.logger.LoggerFacade;

/**
 * The start-up screen: the product image, its name and a line telling what is being done. Each
 * step is also logged; with no display only the log is written.
 */
public class SplashWindow2
{
    private final JWindow window;
    /**
     * A blank rather than empty text gives the label its height, so pack leaves room for later
     * progress lines.
     */
    private final JLabel progress = new JLabel(" ", SwingConstants.CENTER);

    /**
     * Shows the splash screen.
     *
     * @param owner the main window, or null
     * @param image the product image
     * @param title the product name
     * @param subtitle a short name shown under it
     */
    public SplashWindow2(final Frame owner, final Icon image, final String title, final String subtitle)
    {
        // Without a display the window stays null and every method checks that, so only logging
        // happens; building a JWindow there would throw.
        if (GraphicsEnvironment.isHeadless())
        {
            this.window = null;
            return;
        }
        this.window = new JWindow(owner);
        final JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 2));
        panel.add(new JLabel(image), BorderLayout.NORTH);
        panel.add(new JLabel("<html><center><b>" + title + "</b><br>" + subtitle + "</center></html>",
                SwingConstants.CENTER), BorderLayout.CENTER);
        panel.add(this.progress, BorderLayout.SOUTH);
        this.window.getContentPane().add(panel);
        this.window.pack();
        this.window.setLocationRelativeTo(null);
        this.window.setVisible(true);
    }

    /** Shows and logs the step being done. */
    public void setProgressText(final String text)
    {
        // The text goes in as an argument, so a % in it is printed, not read as a format.
        LoggerFacade.infof("%s", text);
        if (this.window != null)
        {
            // Callers may be on any thread; the label is changed on the event thread.
            SwingUtilities.invokeLater(() -> this.progress.setText(text));
        }
    }

    /** Closes the splash screen. */
    public void closeTheSplashScreen()
    {
        if (this.window != null)
        {
            // Queued after earlier text updates, so they run before the window is gone.
            SwingUtilities.invokeLater(this.window::dispose);
        }
    }
}
