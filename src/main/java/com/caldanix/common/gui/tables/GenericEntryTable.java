package com.caldanix.common.gui.tables;

import com.jidesoft.grid.JideTable;
import java.awt.BorderLayout;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A plain table of a list of objects through a {@link GenericEntryTableModel}, usually a subclass
 * that gives its own cells.
 */
public class GenericEntryTable extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final GenericEntryTableModel model;
    private final JideTable table;

    /**
     * Builds the table.
     *
     * @param template the row class
     * @param list the rows
     * @param viewGroup the view group shown
     * @param model the model, or null for a {@link GenericEntryTableModel} of the row class
     */
    public GenericEntryTable(final Class<?> template, final List<?> list, final String viewGroup,
            final GenericEntryTableModel model)
    {
        super(new BorderLayout());
        // With a model given, template, list and viewGroup are not used.
        this.model = model != null ? model : new GenericEntryTableModel(template, list, viewGroup);
        this.table = new JideTable(this.model);
        // Inside a scroll pane so the header shows.
        add(new JScrollPane(this.table), BorderLayout.CENTER);
    }

    /** The table. */
    public JideTable getTable()
    {
        return this.table;
    }

    /** Tells the table that the rows changed. */
    public void fireUpdate()
    {
        // Needed after the rows list is changed in place, since the model holds that list itself,
        // not a copy.
        this.model.fireTableDataChanged();
    }
}
