package com.caldanix.common.gui.tables;

import java.awt.BorderLayout;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A read-only two-column table of the annotated values of one object: name and value, one row per
 * annotated getter of the class, in display order.
 */
public class PnlBasicValues extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final List<GenericEntryColumnDef> values;
    /**
     * Read-only: values are shown as text and never written back.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Name", "Value" }, 0)
    {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean isCellEditable(final int row, final int column)
        {
            return false;
        }
    };

    /** An empty panel for objects of the class, in a scroll pane. */
    public PnlBasicValues(final Class<?> template)
    {
        this(template, true);
    }

    /** A panel showing the values of an object of the class, in a scroll pane. */
    public PnlBasicValues(final Class<?> template, final Object data)
    {
        this(template, true);
        // setData is final, so this call cannot reach a subclass override before the subclass is
        // built.
        setData(data);
    }

    /** An empty panel for objects of the class, in a scroll pane or not. */
    public PnlBasicValues(final Class<?> template, final boolean scrollable)
    {
        this(template, "*", scrollable);
    }

    /** An empty panel showing one view group of the class. */
    protected PnlBasicValues(final Class<?> template, final String viewGroup, final boolean scrollable)
    {
        super(new BorderLayout());
        // Each column def of the class becomes one row, in column order.
        this.values = GenericEntryTableModel.layoutColumns(template, viewGroup);
        final JTable table = new JTable(this.model);
        final JComponent view = scrollable ? new JScrollPane(table) : table;
        // A JTable shows its header only inside a scroll pane, so without one the header is added
        // here.
        if (!scrollable)
        {
            add(table.getTableHeader(), BorderLayout.NORTH);
        }
        add(view, BorderLayout.CENTER);
    }

    /** Shows the values of an object (null clears the table). */
    public final void setData(final Object data)
    {
        // Cleared first, so each call replaces the rows rather than adding to them.
        this.model.setRowCount(0);
        if (data == null)
        {
            return;
        }
        for (final GenericEntryColumnDef def : this.values)
        {
            final Object value = GenericValueHelper.getValue(def.getMethod(), def.getAnnotation(), data);
            // Null values show as an empty cell, others by toString.
            this.model.addRow(new Object[] { def.getHeaderValue(), value == null ? "" : value.toString() });
        }
    }
}
