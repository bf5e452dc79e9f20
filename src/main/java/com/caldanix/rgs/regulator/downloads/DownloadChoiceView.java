/*
 * Shows a one-row launcher of four large icon buttons titled Download, Packages, History and
 * Advanced. The constructor builds each button around a 64-pixel Font Awesome icon and hands it to
 * createButtonLabel, which puts the title above it. Each labelled panel is then centred in one
 * cell of a 1×4 grid, and the grid fills the middle of this panel.
 */
package com.caldanix.rgs.regulator.downloads;

import com.caldanix.common.gui.common.FontFacade;
import com.caldanix.common.gui.layout.LayoutHelper;
import com.caldanix.rgs.regulator.util.ImageUtil;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jiconfont.icons.font_awesome.FontAwesome;

public class DownloadChoiceView extends JPanel {
    // =================================================================================================================
    // Constants
    // =================================================================================================================

    static Font TITLE_FONT  = FontFacade.BIG_BOLD_ITALIC;

    // =================================================================================================================
    // Public Methods
    // =================================================================================================================

    public DownloadChoiceView() {
        // Each button carries only an icon, and the title is added by createButtonLabel.
        JButton          download    = new JButton(ImageUtil.buildIcon(FontAwesome.CLOUD_DOWNLOAD, 64));
        JPanel           downloadPanel = createButtonLabel("Download", download);
        JButton          packages    = new JButton(ImageUtil.buildIcon(FontAwesome.OBJECT_GROUP, 64));
        JPanel           packagePanel= createButtonLabel("Packages", packages);
        JButton          history     = new JButton(ImageUtil.buildIcon(FontAwesome.HISTORY, 64));
        JPanel           historyPanel= createButtonLabel("History", history);
        JButton          advanced    = new JButton(ImageUtil.buildIcon(FontAwesome.COGS, 64));
        JPanel           advancedPanel = createButtonLabel("Advanced", advanced);
        // GridLayout(1, 4) gives one row of four equal-width cells, so the order of the add calls
        // below is the left-to-right order on screen.
        JPanel           gridLayout    = new JPanel(new GridLayout(1, 4));
                         gridLayout.add(LayoutHelper.pinToCenter(downloadPanel));
                         gridLayout.add(LayoutHelper.pinToCenter(packagePanel));
                         gridLayout.add(LayoutHelper.pinToCenter(historyPanel));
                         gridLayout.add(LayoutHelper.pinToCenter(advancedPanel));
                         // A 10-pixel empty margin on every side keeps the buttons off the panel's
                         // edges.
                         gridLayout.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // Only the CENTER region is filled, so the 5-pixel gaps of this BorderLayout have no
        // neighbouring component to separate.
        setLayout(new BorderLayout(5, 5));
        add(gridLayout, BorderLayout.CENTER);
    }

    /**
     * Wraps the given button in a new BorderLayout panel with its title label in NORTH and the
     * button in CENTER. The button therefore takes whatever height is left below the title. The
     * title is centred horizontally and drawn in the shared TITLE_FONT.
     */
    JPanel createButtonLabel(final String title, final JButton button) {
        JLabel           label      = new JLabel(title);
                         label.setHorizontalAlignment(SwingConstants.CENTER);
                         label.setFont(TITLE_FONT);
        JPanel           panel      = new JPanel(new BorderLayout());
                         panel.add(label, BorderLayout.NORTH);
                         panel.add(button, BorderLayout.CENTER);
        return panel;
    }

}
