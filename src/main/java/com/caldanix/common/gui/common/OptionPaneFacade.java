package com.caldanix.common.gui.common;

import com.jidesoft.dialog.JideOptionPane;
import java.awt.Component;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Builds option panes whose details part can be shown or hidden, and shows them.
 */
public final class OptionPaneFacade
{
    private OptionPaneFacade()
    {
    }

    /** Sets the texts of the details button; call once before building panes. */
    public static void init()
    {
        // UIManager entries are global, so these texts apply to every pane built afterwards.
        UIManager.put("JideOptionPane.showDetails", "Show Details");
        UIManager.put("JideOptionPane.hideDetails", "Hide Details");
    }

    /** An error pane with a message, the given option buttons and a hidden details part. */
    public static JideOptionPane makeDetailPane(final Object message, final String[] options, final Object details)
    {
        final JideOptionPane pane = new JideOptionPane(message, JOptionPane.ERROR_MESSAGE,
                JOptionPane.DEFAULT_OPTION, null, options, options.length > 0 ? options[0] : null);
        pane.setDetails(details);
        return pane;
    }

    /** Shows the pane in a modal dialog; answers the option chosen, or null when closed. */
    public static String showOptionDialog(final Component parent, final String title, final JideOptionPane pane)
    {
        final JDialog dialog = pane.createDialog(parent, title);
        dialog.setResizable(true);
        // The dialog is modal, so this blocks until it closes. It is then disposed to release its
        // window.
        dialog.setVisible(true);
        dialog.dispose();
        final Object value = pane.getValue();
        // Closing the window without choosing leaves a value that is not a String, which gives
        // null.
        return value instanceof String ? (String) value : null;
    }
}
