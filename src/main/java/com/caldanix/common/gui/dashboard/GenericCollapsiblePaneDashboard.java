package com.caldanix.common.gui.dashboard;

import com.jidesoft.dashboard.AbstractGadget;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.prefs.Preferences;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * A dashboard of gadgets in two columns, each under a header button that folds it away. The folded
 * state of each gadget is kept per layout name between runs.
 */
public class GenericCollapsiblePaneDashboard extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final JToolBar toolBar = new JToolBar();
    /**
     * Zero rows means rows are added as needed, two gadgets to a row.
     */
    private final JPanel gadgets = new JPanel(new GridLayout(0, 2, 4, 4));
    private Preferences layout = Preferences.userNodeForPackage(GenericCollapsiblePaneDashboard.class).node("default");

    /** An empty dashboard. */
    public GenericCollapsiblePaneDashboard()
    {
        super(new BorderLayout());
        this.toolBar.setFloatable(false);
        add(this.toolBar, BorderLayout.NORTH);
        add(this.gadgets, BorderLayout.CENTER);
    }

    /** Adds a component to the dashboard's tool bar. */
    public void addToolBarComponent(final Component component)
    {
        this.toolBar.add(component);
    }

    /** Adds a gadget, folded as it was last time under the current layout name. */
    public void addGadget(final AbstractGadget gadget)
    {
        final JPanel pane = new JPanel(new BorderLayout());
        final Component content = gadget.createGadgetComponent();
        // The gadget key is both the header text and the preference key, so two gadgets with one
        // key share a folded state.
        final JToggleButton header = new JToggleButton(gadget.getKey(), gadget.getIcon());
        // The stored boolean is true when folded, while the header is selected when shown, hence
        // the negation; a gadget with nothing stored starts unfolded.
        header.setSelected(!this.layout.getBoolean(gadget.getKey(), false));
        content.setVisible(header.isSelected());
        header.addActionListener(e -> {
            content.setVisible(header.isSelected());
            // The layout field is read at click time, so after loadDashboardLayout a click on an
            // earlier gadget is saved under the new name.
            this.layout.putBoolean(gadget.getKey(), !header.isSelected());
            pane.revalidate();
        });
        pane.add(header, BorderLayout.NORTH);
        pane.add(content, BorderLayout.CENTER);
        this.gadgets.add(pane);
        this.gadgets.revalidate();
    }

    /** Uses the folded states saved under a layout name, for the gadgets added from now on. */
    public void loadDashboardLayout(final String name)
    {
        // Only later addGadget calls read their starting state from this node; a name holding '/'
        // is taken as a path of nodes.
        this.layout = Preferences.userNodeForPackage(GenericCollapsiblePaneDashboard.class).node(name);
    }
}
