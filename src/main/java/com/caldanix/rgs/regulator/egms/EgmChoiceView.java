/*
 * Shows a one-row launcher of four icon buttons titled Meters, Events, EGMs and Advanced. Each
 * button gets a 64-pixel Font Awesome icon and is wrapped by createButtonLabel with its title
 * above it. Each labelled panel is then centred in a cell of a 1×4 grid that fills this panel.
 */
package com.caldanix.rgs.regulator.egms;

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

public class EgmChoiceView extends JPanel {
    // =================================================================================================================
    // Constants
    // =================================================================================================================

    static Font TITLE_FONT = FontFacade.BIG_BOLD_ITALIC;

    // =================================================================================================================
    // Public Methods
    // =================================================================================================================

    public EgmChoiceView() {
        // Each button is built from a 64-pixel icon alone, and its visible title comes from
        // createButtonLabel.
        JButton          meters      = new JButton(ImageUtil.buildIcon(FontAwesome.CAMERA_RETRO, 64));
        JPanel           metersPanel = createButtonLabel("Meters", meters);
        JButton          events      = new JButton(ImageUtil.buildIcon(FontAwesome.ENVELOPE_O, 64));
        JPanel           eventsPanel = createButtonLabel("Events", events);
        JButton          egms        = new JButton(ImageUtil.buildIcon(FontAwesome.SPINNER, 64));
        JPanel           egmsPanel   = createButtonLabel("EGMs", egms);
        JButton          advanced    = new JButton(ImageUtil.buildIcon(FontAwesome.COGS, 64));
        JPanel           advancedPanel = createButtonLabel("Advanced", advanced);
        // One row of four equal cells; the order of the add calls sets the left-to-right order
        // Meters, Events, EGMs, Advanced.
        JPanel           gridLayout    = new JPanel(new GridLayout(1, 4));
                         gridLayout.add(LayoutHelper.pinToCenter(metersPanel));
                         gridLayout.add(LayoutHelper.pinToCenter(eventsPanel));
                         gridLayout.add(LayoutHelper.pinToCenter(egmsPanel));
                         gridLayout.add(LayoutHelper.pinToCenter(advancedPanel));
                         // The 10-pixel empty border on all sides spaces the row of buttons away
                         // from the panel edges.
                         gridLayout.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // The grid is the only child, so it receives all of the panel's space.
        setLayout(new BorderLayout(5, 5));
        add(gridLayout, BorderLayout.CENTER);
    }

    /**
     * Builds a fresh panel per call, with a centred title in TITLE_FONT in NORTH and the button in
     * CENTER, so the button fills the space under the title.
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
