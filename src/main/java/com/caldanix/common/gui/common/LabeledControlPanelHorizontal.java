package com.caldanix.common.gui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Controls in one row, each preceded by a label with the control's name.
 */
public class LabeledControlPanelHorizontal extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** A row with labels in the given font and colour. */
    public LabeledControlPanelHorizontal(final Font font, final Color color, final Component... controls)
    {
        // Left-aligned flow with 5 pixel horizontal and 2 pixel vertical gaps. It wraps when the
        // panel is too narrow.
        super(new FlowLayout(FlowLayout.LEFT, 5, 2));
        for (final Component control : controls)
        {
            // Controls must not be null: unlike the vertical form, none is skipped.
            final JLabel label = new JLabel(control.getName() == null ? "" : control.getName());
            label.setFont(font);
            label.setForeground(color);
            label.setLabelFor(control);
            add(label);
            add(control);
        }
    }
}
