// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.status;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * A status item showing a text and an icon.
 */
public class LabelStatusBarItem extends JLabel
{
    private static final long serialVersionUID = 1L;

    /** An item with the given name. */
    public LabelStatusBarItem(final String name)
    {
        setName(name);
        setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    }

    /** Sets the horizontal alignment of the text ({@link javax.swing.SwingConstants}). */
    public void setAlignment(final int alignment)
    {
        setHorizontalAlignment(alignment);
    }
}
