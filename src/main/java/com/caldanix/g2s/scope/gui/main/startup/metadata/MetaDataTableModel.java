/*
 * Serves as the tree-table model for metadata rows, with one column per column definition. Headers
 * and minimum and maximum widths come from the same definitions, and the first four columns have
 * fixed cell classes. setList swaps in a new set of top-level rows. updateRow merges fresh
 * metadata into the matching existing row and repaints only that row.
 */
package com.caldanix.g2s.scope.gui.main.startup.metadata;

import com.jidesoft.grid.TreeTableModel;
import com.caldanix.common.gui.tables.GenericEntryColumnDef;

import java.util.List;
import java.util.Optional;

import javax.swing.ImageIcon;

class MetaDataTableModel extends TreeTableModel<MetaDataRow>
{
    private final List<GenericEntryColumnDef> colDefs;

    MetaDataTableModel(final List<GenericEntryColumnDef> colDefs)
    {
        this.colDefs = colDefs;
    }

    @Override
    public Class<?> getColumnClass(final int columnIndex)
    {
        // Column 0 holds the row itself, column 1 an icon, and columns 2 and 3 text; higher
        // columns use the default class.
        switch (columnIndex)
        {
        case 0:
            return MetaDataRow.class;
        case 1:
            return ImageIcon.class;
        case 2:
        case 3:
            return String.class;

        default:
            return super.getColumnClass(columnIndex);
        }
    }

    @Override
    public int getColumnCount()
    {
        return this.colDefs.size();
    }

    @Override
    public String getColumnName(final int column)
    {
        // Each header value must be a String, or this cast fails.
        return (String)this.colDefs.get(column).getHeaderValue();
    }

    int getMaxColumnWidth(final int colIndex)
    {
        // A value of -1 means no limit; MetaDataTreeTable skips such values.
        return this.colDefs.get(colIndex).getMaxWidth();
    }

    int getMinColumnWidth(final int colIndex)
    {
        return this.colDefs.get(colIndex).getMinWidth();
    }

    void setList(final List<MetaDataRow> rows)
    {
        // The count is checked on each pass because each removal shrinks the model. Always
        // removing index 0 clears every row.
        while (getRowCount() > 0)
        {
            removeRow(0);
        }

        // The new rows are appended in the order of the list.
        rows.stream().forEach(this::addRow);
    }

    void updateRow(final MetaDataRow row)
    {
        // Directory rows carry no metadata to merge, so they are ignored.
        if (row.isDirectory())
        {
            return;
        }

        // The first row equal to the argument, meaning a row for the same file, is the one that
        // gets updated.
        final Optional<MetaDataRow> object = getRows(true).stream().filter(o ->
                {
                    return o.equals(row);
                }).findFirst();

        if (object.isPresent())
        {
            final MetaDataRow original = object.get();
            // The existing row object stays in the model; only its metadata is updated from the
            // new row's metadata.
            original.getMetaData().update(row.getMetaData());

            final int offset = getRowIndex(original);
            // An index of -1 means the row has no current index, so no update event is fired.
            if (offset != -1)
            {
                fireTableRowsUpdated(offset, offset);
            }
        }
    }
}
