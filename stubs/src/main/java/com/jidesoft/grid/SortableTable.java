// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.table.TableModel;

/**
 * A table whose rows can be sorted by clicking a column header (ascending, descending, unsorted);
 * the model is wrapped in a {@link SortableTableModel}.
 */
public class SortableTable extends JideTable
{
    private static final long serialVersionUID = 1L;

    /** An empty table. */
    public SortableTable()
    {
        this(new javax.swing.table.DefaultTableModel());
    }

    /** A sortable table of a model. */
    public SortableTable(final TableModel model)
    {
        super(model instanceof SortableTableModel ? model : new SortableTableModel(model));
        getTableHeader().addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(final MouseEvent e)
            {
                final int column = columnAtPoint(e.getPoint());
                if (column >= 0)
                {
                    toggleSort(convertColumnIndexToModel(column));
                }
            }
        });
    }

    @Override
    public void setModel(final TableModel model)
    {
        super.setModel(model instanceof SortableTableModel ? model : new SortableTableModel(model));
    }

    /** The sorting model of the table. */
    public SortableTableModel getSortableTableModel()
    {
        return (SortableTableModel) getModel();
    }

    /** Sorts ascending on a column. */
    public void sortColumn(final int column)
    {
        sortColumn(column, true, true);
    }

    /**
     * Sorts on a column.
     *
     * @param column the model column
     * @param reset whether other sort columns are dropped (only one sort column is kept)
     * @param ascending the direction
     */
    public void sortColumn(final int column, final boolean reset, final boolean ascending)
    {
        // This stub ignores reset, so a sort always replaces the previous one. In JIDE, passing
        // false keeps the earlier sort columns and adds this one to them.
        getSortableTableModel().sortColumn(column, ascending);
    }

    private void toggleSort(final int column)
    {
        final SortableTableModel model = getSortableTableModel();
        if (model.getSortColumn() != column)
        {
            model.sortColumn(column, true);
        }
        else if (model.isAscending())
        {
            model.sortColumn(column, false);
        }
        else
        {
            model.unsort();
        }
    }
}
