package com.caldanix.common.gui.application;

import com.caldanix.common.gui.common.ColorPalette;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import uber.prime.radblue.common.license.LicenseInfoSkeleton;

/**
 * The status bar of the main windows: licence state, desktop name, version, memory use and an
 * optional button of the program.
 */
public class GenericStatusBar extends JPanel
{
    private static final long serialVersionUID = 1L;
    private static final int MEMORY_REFRESH_MILLIS = 2000;
    /**
     * 1 MB is 1,048,576 bytes; integer division truncates, so 1.9 MB shows as 1M.
     */
    private static final long MB = 1024L * 1024L;

    private final JLabel license = new JLabel();
    private final JLabel desktop = new JLabel();
    private final JLabel version = new JLabel();
    private final JLabel memory = new JLabel();

    /**
     * Builds the bar.
     *
     * @param customButton a component of the program shown at the left, or null
     * @param showMemory whether the memory use is shown
     */
    public GenericStatusBar(final JComponent customButton, final boolean showMemory)
    {
        super(new BorderLayout());
        // Horizontal gap 8 pixels, no vertical gap.
        final JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        if (customButton != null)
        {
            left.add(customButton);
        }
        left.add(this.license);
        left.add(this.desktop);
        final JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 0));
        right.add(this.version);
        if (showMemory)
        {
            right.add(this.memory);
            // A Swing Timer fires on the event thread, so the label is updated there every 2
            // seconds.
            new Timer(MEMORY_REFRESH_MILLIS, e -> updateMemory()).start();
            // Shows a first reading at once instead of after the first tick.
            updateMemory();
        }
        add(left, BorderLayout.CENTER);
        add(right, BorderLayout.EAST);
        setBorder(BorderFactory.createEtchedBorder());
    }

    private void updateMemory()
    {
        final Runtime rt = Runtime.getRuntime();
        // Used heap is total minus free, against the maximum: 256 MB total and 56 free, max 1024,
        // show "200M of 1024M".
        this.memory.setText(((rt.totalMemory() - rt.freeMemory()) / MB) + "M of " + (rt.maxMemory() / MB) + "M");
    }

    /** Shows the current desktop. */
    public void setDesktop(final String name)
    {
        // A null name shows as "Desktop: null".
        this.desktop.setText("Desktop: " + name);
    }

    /** Shows a text in place of the desktop (empty for none). */
    public void forceDesktopText(final String text)
    {
        this.desktop.setText(text);
    }

    /** Shows the version. */
    public void setVersion(final String text)
    {
        this.version.setText(text);
    }

    /** Shows the state of a new licence. */
    public void licenseChanged(final LicenseInfoSkeleton newLicense)
    {
        // A null licence shows red "License INVALID: No license".
        setLicenseValue(newLicense != null && newLicense.isValid(),
                newLicense == null ? "No license" : newLicense.getProductExpirationDateDelta());
    }

    /** Shows the licence as valid (green) or not (red) with a text. */
    public void setLicenseValue(final boolean valid, final String text)
    {
        this.license.setForeground(valid ? ColorPalette.SEA_GREEN3.darker() : ColorPalette.FIREBRICK3);
        // A null text shows only the prefix.
        this.license.setText((valid ? "License: " : "License INVALID: ") + (text == null ? "" : text));
    }
}
