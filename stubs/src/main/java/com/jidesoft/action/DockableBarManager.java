// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.action;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import javax.swing.JPanel;

/**
 * Places the command bars of a frame above its main container.
 */
public class DockableBarManager
{
    private final JPanel bars = new JPanel(new GridLayout(0, 1));
    private final JPanel mainContainer = new JPanel(new BorderLayout());
    private String profileKey;

    DockableBarManager(final Container contentPane)
    {
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this.bars, BorderLayout.NORTH);
        contentPane.add(this.mainContainer, BorderLayout.CENTER);
    }

    /** Sets the key under which the layout would be saved. */
    public void setProfileKey(final String profileKey)
    {
        // Only stored here; JIDE saves and loads the bar layout under this key.
        this.profileKey = profileKey;
    }

    /** The layout key. */
    public String getProfileKey()
    {
        return this.profileKey;
    }

    /** Adds a command bar at the top. */
    public void addDockableBar(final CommandBar bar)
    {
        this.bars.add(bar);
        this.bars.revalidate();
    }

    /** Lays out the bars (the layout is not saved between runs by this stand-in). */
    public void loadLayoutData()
    {
        this.bars.revalidate();
        this.mainContainer.revalidate();
    }

    /** The container below the bars that holds the frame's content. */
    public Container getMainContainer()
    {
        return this.mainContainer;
    }
}
