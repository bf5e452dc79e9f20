// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.status;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A row of status items; an item added with "vary" takes the spare width, others keep their
 * preferred width.
 */
public class StatusBar extends JPanel
{
    private static final long serialVersionUID = 1L;

    private int next;

    /** An empty bar. */
    public StatusBar()
    {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEtchedBorder());
    }

    /** Adds an item; {@code "vary"} makes it take the spare width ("flexible" and "fix" do not). */
    @Override
    public void add(final Component item, final Object constraint)
    {
        final GridBagConstraints c = new GridBagConstraints();
        c.gridx = this.next++;
        c.gridy = 0;
        c.insets = new Insets(1, 2, 1, 2);
        c.fill = GridBagConstraints.BOTH;
        // "flexible" acts as "fix" here; JIDE's JideBoxLayout also resizes flexible items.
        c.weightx = "vary".equals(constraint) ? 1.0 : 0.0;
        super.add(item, c);
    }
}
