// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.pane;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * A tabbed pane whose tabs run across the top ({@link SwingConstants#HORIZONTAL}) or down the left
 * side ({@link SwingConstants#VERTICAL}).
 */
public class FloorTabbedPane extends JTabbedPane
{
    private static final long serialVersionUID = 1L;

    /** A pane with the tabs on top. */
    public FloorTabbedPane()
    {
        super(TOP);
    }

    /** Sets where the tabs run. */
    public void setOrientation(final int orientation)
    {
        setTabPlacement(orientation == SwingConstants.VERTICAL ? LEFT : TOP);
    }
}
