package com.caldanix.common.gui.common;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A form: one row per control, each labelled with the control's name ({@link Component#getName()}).
 */
public class LabeledControlPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** A form with labels in the standard font, in blue. */
    public LabeledControlPanel(final Component... controls)
    {
        this(FontFacade.STANDARD, Color.BLUE, controls);
    }

    /** A form with labels in the given font (null for the standard one) and colour. */
    public LabeledControlPanel(final Component[] controls, final Font font, final Color color)
    {
        // Only the font has a default. A null colour is passed on as it is.
        this(font == null ? FontFacade.STANDARD : font, color, controls);
    }

    /** A form of a collection of controls. */
    public LabeledControlPanel(final Font font, final Color color, final Collection<? extends Component> controls)
    {
        // The collection must not be null.
        this(font, color, controls.toArray(new Component[0]));
    }

    /** A form with labels in the given font and colour. */
    public LabeledControlPanel(final Font font, final Color color, final Component... controls)
    {
        // The default gap is 2 pixels above and below each row.
        this(font, color, 2, controls);
    }

    /** A form with labels in the given font and colour and the given space above and below each row. */
    public LabeledControlPanel(final Font font, final Color color, final int rowGap, final Component... controls)
    {
        super(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        // The gaps of neighbouring rows add up: rowGap 2 gives 4 pixels between rows and 4 pixels
        // on each side.
        c.insets = new Insets(rowGap, 4, rowGap, 4);
        c.gridy = 0;
        for (final Component control : controls)
        {
            // Null controls are skipped without taking a row, because gridy only advances for
            // added controls.
            if (control == null)
            {
                continue;
            }
            // An unnamed control gets an empty label but still has its row.
            final JLabel label = new JLabel(control.getName() == null ? "" : control.getName());
            label.setFont(font);
            label.setForeground(color);
            // Ties the label to the control for accessibility and mnemonics.
            label.setLabelFor(control);
            // The constraints object is shared, so every field that differs between the columns is
            // set again for each cell.
            c.gridx = 0;
            c.weightx = 0;
            c.fill = GridBagConstraints.NONE;
            // The label column does not grow, and each label sits right against its control.
            c.anchor = GridBagConstraints.LINE_END;
            add(label, c);
            c.gridx = 1;
            // The control column takes all the extra width.
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.anchor = GridBagConstraints.LINE_START;
            add(control, c);
            c.gridy++;
        }
    }
}
