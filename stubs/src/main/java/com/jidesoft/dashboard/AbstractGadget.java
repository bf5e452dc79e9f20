// Stand-in for the commercial JIDE class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.dashboard;

import java.awt.Component;
import javax.swing.Icon;

/**
 * A tool that a dashboard can show: a key (its title), icons, and the component it builds.
 */
public abstract class AbstractGadget
{
    private final String key;
    private final Icon icon;
    private final Icon largeIcon;

    /** A gadget with a key, a small icon and a large icon. */
    protected AbstractGadget(final String key, final Icon icon, final Icon largeIcon)
    {
        this.key = key;
        this.icon = icon;
        this.largeIcon = largeIcon;
    }

    /** Builds the component shown on the dashboard. */
    public abstract Component createGadgetComponent();

    /** The key (title) of the gadget. */
    public String getKey()
    {
        return this.key;
    }

    /** The small icon. */
    public Icon getIcon()
    {
        return this.icon;
    }

    /** The large icon. */
    public Icon getLargeIcon()
    {
        return this.largeIcon;
    }
}
