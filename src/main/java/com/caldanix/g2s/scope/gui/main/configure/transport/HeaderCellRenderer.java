package com.caldanix.g2s.scope.gui.main.configure.transport;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the column headers of the transport tables: the column name centred, in bold, with the
 * look-and-feel's header border.
 */
final class HeaderCellRenderer extends DefaultTableCellRenderer
{
    private static final long serialVersionUID = 1L;

    HeaderCellRenderer()
    {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column)
    {
        // Selection and focus are passed as false so a header cell never takes selection colours
        // or a focus border; the header's colours, font and border are then laid over what super
        // set.
        super.getTableCellRendererComponent(table, value, false, false, row, column);
        if (table.getTableHeader() != null)
        {
            setBackground(table.getTableHeader().getBackground());
            setForeground(table.getTableHeader().getForeground());
            setFont(table.getTableHeader().getFont().deriveFont(java.awt.Font.BOLD));
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        // One instance serves every column, so each call resets everything it sets.
        return this;
    }
}
