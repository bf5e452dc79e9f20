package com.caldanix.g2s.scope.gui.main.device.optionconfig.v2;

import com.jidesoft.grid.TreeTableModel;

import java.util.List;

/**
 * The model of the option-config tree table: one {@link OptionConfigRow} per option parameter,
 * with its name, current, new and default values as the columns.
 */
final class OptionConfigTableModel extends TreeTableModel<OptionConfigRow>
{
    private static final long serialVersionUID = 1L;

    /** Headers of the columns, in the order of {@link OptionConfigRow#getValueAt(int)}. */
    private static final String[] COLUMN_NAMES = { "Name", "Current Value", "New Value", "Default Value" };

    OptionConfigTableModel(final List<OptionConfigRow> rows)
    {
        super(rows);
    }

    @Override
    public int getColumnCount()
    {
        // Fixed at four, one per header; getColumnName and the row's getValueAt must agree on this
        // count.
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(final int column)
    {
        // A column outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return COLUMN_NAMES[column];
    }
}
