// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.List;
import javax.swing.table.AbstractTableModel;

/**
 * A table model of expandable rows: the rows shown are the top-level rows and the children of the
 * expanded ones, depth first. Subclasses give the columns.
 *
 * @param <T> the row type
 */
public abstract class TreeTableModel<T extends Row> extends AbstractTableModel
{
    private static final long serialVersionUID = 1L;

    private final List<T> rows = new ArrayList<>();
    private final List<Row> visible = new ArrayList<>();

    /** An empty model. */
    protected TreeTableModel()
    {
    }

    /** A model of the given top-level rows. */
    protected TreeTableModel(final List<? extends T> rows)
    {
        if (rows != null)
        {
            this.rows.addAll(rows);
        }
        rebuild();
    }

    /** The top-level rows. */
    public List<T> getRows()
    {
        return this.rows;
    }

    /** The top-level rows, or with {@code all} every row at any depth. */
    @SuppressWarnings("unchecked")
    public List<T> getRows(final boolean all)
    {
        if (!all)
        {
            return getRows();
        }
        final List<T> result = new ArrayList<>();
        for (final T row : this.rows)
        {
            collect(row, result);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private void collect(final Row row, final List<T> into)
    {
        into.add((T) row);
        if (row instanceof ExpandableRow && ((ExpandableRow) row).hasChildren())
        {
            for (final Object child : ((ExpandableRow) row).getChildren())
            {
                collect((Row) child, into);
            }
        }
    }

    /** Adds a top-level row. */
    public void addRow(final T row)
    {
        row.setParent(null);
        this.rows.add(row);
        rebuild();
    }

    /** Replaces the top-level rows. */
    public void setRows(final List<? extends T> newRows)
    {
        this.rows.clear();
        if (newRows != null)
        {
            this.rows.addAll(newRows);
        }
        rebuild();
    }

    /** Removes a row, at the top level or under its parent. */
    public void removeRow(final Row row)
    {
        if (!this.rows.remove(row) && row.getParent() instanceof AbstractExpandableRow)
        {
            ((AbstractExpandableRow) row.getParent()).removeChild(row);
        }
        rebuild();
    }

    /** Removes the row shown at an index. */
    public void removeRow(final int index)
    {
        removeRow(getRowAt(index));
    }

    /** The row shown at an index. */
    public Row getRowAt(final int index)
    {
        return index >= 0 && index < this.visible.size() ? this.visible.get(index) : null;
    }

    /** The index where a row is shown, or -1. */
    public int getRowIndex(final Row row)
    {
        return this.visible.indexOf(row);
    }

    /** Expands or collapses the row shown at an index. */
    public void expandRow(final int index, final boolean expand)
    {
        final Row row = getRowAt(index);
        if (row instanceof ExpandableRow)
        {
            ((ExpandableRow) row).setExpanded(expand);
            rebuild();
        }
    }

    /** Recomputes the rows shown, after rows or their children changed. */
    public void rebuild()
    {
        this.visible.clear();
        for (final T row : this.rows)
        {
            addVisible(row);
        }
        fireTableDataChanged();
    }

    private void addVisible(final Row row)
    {
        this.visible.add(row);
        if (row instanceof ExpandableRow && ((ExpandableRow) row).isExpanded() && ((ExpandableRow) row).hasChildren())
        {
            for (final Object child : ((ExpandableRow) row).getChildren())
            {
                if (child instanceof Row)
                {
                    if (((Row) child).getParent() == null)
                    {
                        ((Row) child).setParent((ExpandableRow) row);
                    }
                    addVisible((Row) child);
                }
            }
        }
    }

    /** The depth of a row shown at an index. */
    public int getLevel(final int index)
    {
        int level = 0;
        final Row row = getRowAt(index);
        for (ExpandableRow p = row == null ? null : row.getParent(); p != null; p = p.getParent())
        {
            level++;
        }
        return level;
    }

    @Override
    public int getRowCount()
    {
        return this.visible.size();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        final Row row = getRowAt(rowIndex);
        return row == null ? null : row.getValueAt(columnIndex);
    }

    @Override
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex)
    {
        final Row row = getRowAt(rowIndex);
        if (row != null)
        {
            row.setValueAt(value, columnIndex);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex)
    {
        final Row row = getRowAt(rowIndex);
        return row != null && row.isCellEditable(columnIndex);
    }
}
