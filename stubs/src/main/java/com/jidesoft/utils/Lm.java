// Stand-in for the commercial JIDE licence class of the same name (not on Maven Central). The
// commercial JIDE components are replaced by stand-ins here, so there is nothing to unlock: it
// only keeps the window that JIDE's own messages would be shown over.
package com.jidesoft.utils;

import java.awt.Component;

/**
 * Holds the parent window of JIDE messages.
 */
public final class Lm
{
    private static Component parent;

    private Lm()
    {
    }

    /** Sets the window JIDE messages are shown over. */
    public static void setParent(final Component window)
    {
        parent = window;
    }

    /** The window JIDE messages are shown over, or null. */
    public static Component getParent()
    {
        return parent;
    }
}
