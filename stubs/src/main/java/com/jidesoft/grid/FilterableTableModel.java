// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.util.Arrays;
import java.util.Locale;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another model that pass a filter: a text contained (ignoring case) in one of
 * the given columns, and an optional extra row test.
 */
public class FilterableTableModel extends DefaultTableModelWrapper
{
    private static final long serialVersionUID = 1L;

    private int[] columns;
    private String text = "";
    private IntPredicate rowFilter = row -> true;

    /** Filters on all columns. */
    public FilterableTableModel(final TableModel model)
    {
        this(model, null);
    }

    /** Filters on the given columns (null for all). */
    public FilterableTableModel(final TableModel model, final int[] columns)
    {
        super(model);
        this.columns = columns == null ? null : columns.clone();
        refresh();
    }

    /** Sets the text searched for (empty shows all rows). */
    public void setFilterText(final String text)
    {
        this.text = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
        refresh();
    }

    /** Sets an extra test on the rows of the wrapped model. */
    public void setRowFilter(final IntPredicate rowFilter)
    {
        this.rowFilter = rowFilter == null ? row -> true : rowFilter;
        refresh();
    }

    /** Sets the columns searched (null for all). */
    public void setColumns(final int[] columns)
    {
        this.columns = columns == null ? null : columns.clone();
        refresh();
    }

    @Override
    protected int[] computeIndexes()
    {
        return IntStream.range(0, getActualModel().getRowCount()).filter(this::accept).toArray();
    }

    private boolean accept(final int row)
    {
        if (this.rowFilter != null && !this.rowFilter.test(row))
        {
            return false;
        }
        if (this.text == null || this.text.isEmpty())
        {
            return true;
        }
        final TableModel model = getActualModel();
        final int[] cols = this.columns != null ? this.columns
                : IntStream.range(0, model.getColumnCount()).toArray();
        return Arrays.stream(cols).filter(c -> c < model.getColumnCount()).mapToObj(c -> model.getValueAt(row, c))
                .anyMatch(v -> v != null && v.toString().toLowerCase(Locale.ROOT).contains(this.text));
    }
}
