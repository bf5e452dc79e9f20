package com.caldanix.common.gui.tables;

import java.awt.BorderLayout;
import java.util.List;
import java.util.stream.IntStream;
import javax.swing.JPanel;

/**
 * A panel holding a {@link GenericFilterEntryTable} of a list of objects, filtering on every column.
 */
public class PnlBasicTable extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final GenericFilterEntryTable<Object> table;

    /** A table of all the annotated columns of the row class. */
    public PnlBasicTable(final Class<?> template, final List<?> list)
    {
        this(template, list, "*");
    }

    /** A table of the columns of the row class in one view group. */
    @SuppressWarnings("unchecked")
    public PnlBasicTable(final Class<?> template, final List<?> list, final String viewGroup)
    {
        super(new BorderLayout());
        // Laid out here only to count the columns; the model lays them out again from the same
        // class and group, so the counts match.
        final int columns = GenericEntryTableModel.layoutColumns(template, viewGroup).size();
        // The casts are unchecked; rows are only read as Object.
        this.table = new GenericFilterEntryTable<>((Class<Object>) template, (List<Object>) list,
                IntStream.range(0, columns).toArray(), viewGroup, false);
        add(this.table, BorderLayout.CENTER);
    }

    /** The table. */
    public GenericFilterEntryTable<Object> getTable()
    {
        return this.table;
    }

    /** Replaces the rows. */
    public void setList(final List<?> list)
    {
        this.table.setList(list);
    }

    /** The rows. */
    public List<?> getList()
    {
        return this.table.getTableModel().getList();
    }

    /** Answers true when a row is selected. */
    public boolean isSomethingSelected()
    {
        return this.table.isSomethingSelected();
    }
}
