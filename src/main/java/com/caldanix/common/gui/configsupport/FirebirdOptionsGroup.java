package com.caldanix.common.gui.configsupport;

import com.caldanix.common.gui.common.FontFacade;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * One option on a configuration page: its title, a description (HTML allowed) and its control.
 */
public class FirebirdOptionsGroup extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** An option with a title, a description and a control. */
    public FirebirdOptionsGroup(final String title, final String description, final Component control)
    {
        // 10 pixels separate the text from the control.
        super(new BorderLayout(10, 2));
        final JLabel jlTitle = new JLabel(title);
        jlTitle.setFont(FontFacade.STANDARD_BOLD);
        jlTitle.setForeground(Color.BLUE);
        // The HTML wrapping lets the description wrap and hold tags. A null description gives an
        // empty label.
        final JLabel jlDescription = new JLabel(description == null ? "" : "<html>" + description + "</html>");
        jlDescription.setFont(FontFacade.STANDARD_ITALIC);
        final JPanel text = new JPanel(new BorderLayout());
        text.add(jlTitle, BorderLayout.NORTH);
        text.add(jlDescription, BorderLayout.CENTER);
        add(text, BorderLayout.CENTER);
        // Without a control, the group shows only its text.
        if (control != null)
        {
            add(control, BorderLayout.EAST);
        }
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }
}
