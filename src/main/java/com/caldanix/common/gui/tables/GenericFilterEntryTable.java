package com.caldanix.common.gui.tables;

import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTable;
import java.awt.BorderLayout;
import java.awt.event.MouseListener;
import java.lang.reflect.Array;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A sortable table of a list of objects with a filter field above it: the columns come from the
 * annotated getters of the row class ({@link GenericEntryTableModel}), the typed text keeps the rows
 * containing it in the filter columns.
 *
 * @param <T> the row type
 */
public class GenericFilterEntryTable<T> extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Kept to build arrays of the row type in getSelectedObjects.
     */
    private final Class<T> template;
    private final GenericEntryTableModel model;
    private final QuickTableFilterField filter;
    private final SortableTable table;

    /**
     * Builds the table.
     *
     * @param template the row class
     * @param list the rows (null for none)
     * @param filterColumns the columns searched by the filter field
     * @param viewGroup the view group whose columns are shown ("*" for all)
     * @param multiRowSelection whether several rows may be selected
     */
    public GenericFilterEntryTable(final Class<T> template, final List<? extends T> list, final int[] filterColumns,
            final String viewGroup, final boolean multiRowSelection)
    {
        super(new BorderLayout());
        this.template = template;
        this.model = new GenericEntryTableModel(template, list, viewGroup);
        // The filter wraps the model and the table shows the filter's output, so view rows are not
        // list indices; getActualRowAt maps them back.
        this.filter = new QuickTableFilterField(this.model, filterColumns);
        this.table = new SortableTable(this.filter.getDisplayTableModel());
        this.table.setSelectionMode(multiRowSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
        // SortableTable builds its own columns from the model, so the widths of the column defs
        // are copied over by position.
        for (final GenericEntryColumnDef def : this.model.getColumns())
        {
            // The position in the model's column list, which is the table's column order.
            final int i = this.model.getColumns().indexOf(def);
            // Guards against the table having fewer columns than the model.
            if (i < this.table.getColumnCount())
            {
                // Defs without limits carry TableColumn's defaults, so those are copied as well.
                this.table.getColumnModel().getColumn(i).setMinWidth(def.getMinWidth());
                this.table.getColumnModel().getColumn(i).setMaxWidth(def.getMaxWidth());
                this.table.getColumnModel().getColumn(i).setPreferredWidth(def.getPreferredWidth());
            }
        }
        // Dates are shown as text (Calendar's own toString is its whole field dump).
        this.table.setDefaultRenderer(Object.class, new javax.swing.table.DefaultTableCellRenderer()
        {
            private static final long serialVersionUID = 1L;

            @Override
            protected void setValue(final Object value)
            {
                // JTable looks up a renderer by column class and then its superclasses; Calendar
                // has none of its own, so this Object renderer gets it.
                super.setValue((value instanceof java.util.Calendar)
                        ? uber.prime.utils.DateUtil.format((java.util.Calendar) value) : value);
            }
        });
        add(this.filter, BorderLayout.NORTH);
        add(new JScrollPane(this.table), BorderLayout.CENTER);
    }

    /** The table. */
    public SortableTable getTable()
    {
        return this.table;
    }

    /** The model holding the rows. */
    public GenericEntryTableModel getTableModel()
    {
        return this.model;
    }

    /** The view group shown. */
    public String getViewGroup()
    {
        return this.model.getViewGroup();
    }

    /** Replaces the rows. */
    public void setList(final List<? extends T> list)
    {
        this.model.setList(list);
    }

    /** Tells the table that the rows changed. */
    public void fireUpdate()
    {
        this.model.fireTableDataChanged();
    }

    /** Allows several rows to be selected. */
    public void allowMultiRowSelection()
    {
        this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    }

    /** Sets the hint of the filter field. */
    public void setFilterHintText(final String text)
    {
        this.filter.setHintText(text);
    }

    /** Adds a mouse listener to the table. */
    public void setMouseListener(final MouseListener listener)
    {
        this.table.addMouseListener(listener);
    }

    /** Answers true when a row is selected. */
    public boolean isSomethingSelected()
    {
        // -1 is JTable's answer for no selection.
        return this.table.getSelectedRow() != -1;
    }

    /** The index in the list of the selected row, or -1. */
    public int getActualRowSelected()
    {
        return this.table.getActualRowAt(this.table.getSelectedRow());
    }

    /** The selected row object, or null. */
    @SuppressWarnings("unchecked")
    public T getSelectedObject()
    {
        final int row = getActualRowSelected();
        // A negative index means nothing is selected.
        return row < 0 ? null : (T) this.model.getRow(row);
    }

    /** The selected row objects. */
    @SuppressWarnings("unchecked")
    public T[] getSelectedObjects()
    {
        final int[] rows = this.table.getSelectedRows();
        // An array of the row class, not Object[], so a caller's cast to T[] holds.
        final T[] result = (T[]) Array.newInstance(this.template, rows.length);
        for (int i = 0; i < rows.length; i++)
        {
            // Each view row is mapped to its list row, since sorting and filtering reorder the
            // view.
            result[i] = (T) this.model.getRow(this.table.getActualRowAt(rows[i]));
        }
        return result;
    }

    /** The number of selected rows. */
    public int getSelectionCount()
    {
        return this.table.getSelectedRowCount();
    }

    /** The index in the list of the selected row, or -1 (as {@link #getActualRowSelected()}). */
    public int getSelectedIndex()
    {
        return getActualRowSelected();
    }

    /** The number of rows shown. */
    public int getRowCount()
    {
        // Counts the rows shown after filtering, not the list size.
        return this.table.getRowCount();
    }
}
