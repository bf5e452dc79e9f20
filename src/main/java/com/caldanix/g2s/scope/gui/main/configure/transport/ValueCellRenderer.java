package com.caldanix.g2s.scope.gui.main.configure.transport;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the cells of the transport tables: a boolean (the enabled column) as a check box, any
 * other value as centred text.
 */
final class ValueCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    /**
     * One check box is shared by every boolean cell. Each call resets its checked state, enabled
     * state and background before returning it, so no state carries over from the previous cell.
     */
    private final JCheckBox checkBox = new JCheckBox();

    ValueCellRenderer()
    {
        setHorizontalAlignment(SwingConstants.CENTER);
        this.checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        // The check box must be opaque, or the background set per cell, including the selection
        // colour, would not be painted.
        this.checkBox.setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column)
    {
        if (value instanceof Boolean)
        {
            this.checkBox.setSelected((Boolean) value);
            // The check box is greyed out in cells the table reports as not editable.
            this.checkBox.setEnabled(table.isCellEditable(row, column));
            this.checkBox.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            return this.checkBox;
        }
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
