package com.caldanix.g2s.scope.gui.main.startup.metadata;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the first column of the script metadata tree table: the file's icon and name.
 */
class MetaDataRowCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column)
    {
        // The default renderer sets the colors, the selection look and the text first. Only the
        // text and the icon are replaced afterwards.
        final JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                column);
        if (value instanceof MetaDataRow)
        {
            final MetaDataRow metaDataRow = (MetaDataRow)value;
            label.setText(metaDataRow.getName());
            label.setIcon(metaDataRow.getIcon());
        }
        else
        {
            // One label is reused for every cell, so the icon is cleared here. Otherwise an icon
            // from an earlier MetaDataRow cell would remain.
            label.setIcon(null);
        }
        return label;
    }
}
