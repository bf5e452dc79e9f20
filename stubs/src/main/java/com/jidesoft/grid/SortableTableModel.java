// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.util.Comparator;
import java.util.stream.IntStream;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another model sorted on one column, ascending or descending, or unsorted.
 */
public class SortableTableModel extends DefaultTableModelWrapper
{
    private static final long serialVersionUID = 1L;

    private final java.util.Set<Integer> unsortable = new java.util.HashSet<>();
    private int sortColumn = -1;
    private boolean ascending = true;

    /** Wraps a model, unsorted. */
    public SortableTableModel(final TableModel model)
    {
        super(model);
    }

    /** Allows or forbids sorting on a column. */
    public void setColumnSortable(final int column, final boolean sortable)
    {
        if (sortable)
        {
            this.unsortable.remove(column);
        }
        else
        {
            this.unsortable.add(column);
        }
    }

    /** Answers true when the rows may be sorted on the column. */
    public boolean isColumnSortable(final int column)
    {
        return !this.unsortable.contains(column);
    }

    /** Sorts on a column, when the column is sortable. */
    public void sortColumn(final int column, final boolean sortAscending)
    {
        if (!isColumnSortable(column))
        {
            return;
        }
        this.sortColumn = column;
        this.ascending = sortAscending;
        refresh();
    }

    /** Removes the sort. */
    public void unsort()
    {
        this.sortColumn = -1;
        refresh();
    }

    /** The sorted column, or -1. */
    public int getSortColumn()
    {
        return this.sortColumn;
    }

    /** Answers true when sorted ascending. */
    public boolean isAscending()
    {
        return this.ascending;
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    protected int[] computeIndexes()
    {
        final TableModel model = getActualModel();
        final int column = this.sortColumn;
        if (column < 0 || column >= model.getColumnCount())
        {
            return super.computeIndexes();
        }
        Comparator<Integer> order = (a, b) -> {
            final Object x = model.getValueAt(a, column);
            final Object y = model.getValueAt(b, column);
            if (x == null || y == null)
            {
                return x == null ? (y == null ? 0 : -1) : 1;
            }
            if (x instanceof Comparable && x.getClass().isInstance(y))
            {
                return ((Comparable) x).compareTo(y);
            }
            return x.toString().compareTo(y.toString());
        };
        if (!this.ascending)
        {
            order = order.reversed();
        }
        return IntStream.range(0, model.getRowCount()).boxed().sorted(order).mapToInt(Integer::intValue).toArray();
    }
}
