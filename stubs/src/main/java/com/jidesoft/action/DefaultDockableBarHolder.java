// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.action;

import javax.swing.JFrame;

/**
 * A frame with a {@link DockableBarManager} holding its command bars.
 */
public class DefaultDockableBarHolder extends JFrame
{
    private static final long serialVersionUID = 1L;

    private final transient DockableBarManager dockableBarManager;

    /** A frame with the given title. */
    public DefaultDockableBarHolder(final String title)
    {
        super(title);
        this.dockableBarManager = new DockableBarManager(getContentPane());
    }

    /** The manager of the command bars. */
    public DockableBarManager getDockableBarManager()
    {
        return this.dockableBarManager;
    }
}
