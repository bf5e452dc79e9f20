// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A wrapper showing the rows of another model through an index map; subclasses rebuild the map
 * in {@link #computeIndexes()} (filtering, sorting). Changes of the inner model rebuild the map.
 */
public class DefaultTableModelWrapper extends AbstractTableModel implements TableModelWrapper
{
    private static final long serialVersionUID = 1L;

    private final TableModel actualModel;
    private int[] indexes = new int[0];

    /** Wraps a model. */
    public DefaultTableModelWrapper(final TableModel actualModel)
    {
        this.actualModel = actualModel;
        actualModel.addTableModelListener(e -> {
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
            {
                refresh();
                fireTableStructureChanged();
            }
            else
            {
                refresh();
            }
        });
        this.indexes = computeIndexes();
    }

    /** The rows of the inner model to show, in order; all of them by default. */
    protected int[] computeIndexes()
    {
        final int[] all = new int[this.actualModel.getRowCount()];
        for (int i = 0; i < all.length; i++)
        {
            all[i] = i;
        }
        return all;
    }

    /** Rebuilds the index map and tells the listeners. */
    public void refresh()
    {
        this.indexes = computeIndexes();
        fireTableDataChanged();
    }

    @Override
    public TableModel getActualModel()
    {
        return this.actualModel;
    }

    @Override
    public int getActualRowAt(final int row)
    {
        return row >= 0 && row < this.indexes.length ? this.indexes[row] : -1;
    }

    @Override
    public int getVisualRowAt(final int actualRow)
    {
        for (int i = 0; i < this.indexes.length; i++)
        {
            if (this.indexes[i] == actualRow)
            {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getRowCount()
    {
        return this.indexes.length;
    }

    @Override
    public int getColumnCount()
    {
        return this.actualModel.getColumnCount();
    }

    @Override
    public String getColumnName(final int column)
    {
        return this.actualModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(final int column)
    {
        return this.actualModel.getColumnClass(column);
    }

    @Override
    public Object getValueAt(final int row, final int column)
    {
        return this.actualModel.getValueAt(getActualRowAt(row), column);
    }

    @Override
    public boolean isCellEditable(final int row, final int column)
    {
        return this.actualModel.isCellEditable(getActualRowAt(row), column);
    }

    @Override
    public void setValueAt(final Object value, final int row, final int column)
    {
        this.actualModel.setValueAt(value, getActualRowAt(row), column);
    }
}
