// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.action;

import javax.swing.JMenuBar;

/**
 * A menu bar that can be placed by a {@link DockableBarManager}.
 */
public class CommandBar extends JMenuBar
{
    private static final long serialVersionUID = 1L;

    private final String key;

    /** A bar with the given key (its name in saved layouts). */
    public CommandBar(final String key)
    {
        this.key = key;
        setName(key);
    }

    /** The key of the bar. */
    public String getKey()
    {
        return this.key;
    }
}
