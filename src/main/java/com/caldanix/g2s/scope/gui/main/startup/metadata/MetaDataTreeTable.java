/*
 * Displays metadata rows in an expandable JIDE tree table backed by MetaDataTableModel. The
 * constructor sets fixed row styling, installs the row renderer on column 0 and applies each
 * column's width limits from the model. Row add, remove, list and update calls pass straight
 * through to the model.
 */
package com.caldanix.g2s.scope.gui.main.startup.metadata;

import com.jidesoft.grid.TreeTable;

import java.awt.Dimension;
import java.util.List;

import uber.prime.utils.UberOptional;

public class MetaDataTreeTable extends TreeTable
{
    private final MetaDataTableModel model;

    public MetaDataTreeTable(final MetaDataTableModel model)
    {
        super(model);
        this.model = model;

        setExpandAllAllowed(false);
        setRowHeight(18);
        setShowTreeLines(true);
        setShowGrid(false);
        setIntercellSpacing(new Dimension(0, 0));

        // Adding additional settings.
        getColumnModel().getColumn(0).setCellRenderer(new MetaDataRowCellRenderer());
        for (int i = 0; i < model.getColumnCount(); i++)
        {
            // The model reports -1 for no limit, and in that case the column keeps its default
            // width bound.
            if (model.getMinColumnWidth(i) != -1)
            {
                getColumnModel().getColumn(i).setMinWidth(model.getMinColumnWidth(i));
            }
            if (model.getMaxColumnWidth(i) != -1)
            {
                getColumnModel().getColumn(i).setMaxWidth(model.getMaxColumnWidth(i));
            }
        }
    }

    public void addRow(final MetaDataRow row)
    {
        this.model.addRow(row);
    }

    /** Expands the provided row */
    public void expandRow(final MetaDataRow row)
    {
        expandRow(getRowIndex(row), true);
    }

    /** Returns the selected MetaDataRow, or an empty optional if no row is selected */
    public UberOptional<MetaDataRow> getSelectedObject()
    {
        final int selectedRow = getSelectedRow();
        if (selectedRow != -1)
        {
            // Column 0 of the model returns the row object itself, which is why this cast holds.
            return UberOptional.of((MetaDataRow)(getModel().getValueAt(selectedRow, 0)));
        }
        return UberOptional.empty();
    }

    /** Removes the provided row */
    public void removeRow(final MetaDataRow row)
    {
        this.model.removeRow(row);
    }

    List<MetaDataRow> getList()
    {
        return this.model.getRows();
    }

    void setList(final List<MetaDataRow> rows)
    {
        this.model.setList(rows);
    }

    void updateRow(final MetaDataRow row)
    {
        this.model.updateRow(row);
    }
}
