package com.caldanix.common.gui.menus;

import java.awt.event.ActionListener;
import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * Builds menu items with an icon, an action command and a listener.
 */
public final class MenuHelperFacade
{
    private MenuHelperFacade()
    {
    }

    /** An enabled menu item. */
    public static JMenuItem getMenuItem(final String text, final Icon icon, final String command,
            final ActionListener listener)
    {
        // Items built this way are always enabled.
        return getMenuItem(text, icon, command, listener, true);
    }

    /** A menu item, enabled or not. */
    public static JMenuItem getMenuItem(final String text, final Icon icon, final String command,
            final ActionListener listener, final boolean enabled)
    {
        // A null icon gives a text-only item.
        final JMenuItem item = new JMenuItem(text, icon);
        item.setActionCommand(command);
        // With a null listener the item still carries its command, for listeners added later.
        if (listener != null)
        {
            item.addActionListener(listener);
        }
        item.setEnabled(enabled);
        return item;
    }
}
