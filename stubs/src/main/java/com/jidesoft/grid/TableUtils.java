// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.Component;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes table columns to fit their header and cells.
 */
public final class TableUtils
{
    private static final int PADDING = 8;

    private TableUtils()
    {
    }

    /** Sizes every column to fit. */
    public static void autoResizeAllColumns(final JTable table)
    {
        for (int c = 0; c < table.getColumnCount(); c++)
        {
            autoResizeColumn(table, c);
        }
    }

    /** Sizes one view column to fit its header and cells. */
    public static void autoResizeColumn(final JTable table, final int column)
    {
        if (column < 0 || column >= table.getColumnCount())
        {
            return;
        }
        final TableColumn tc = table.getColumnModel().getColumn(column);
        int width = 0;
        TableCellRenderer headerRenderer = tc.getHeaderRenderer();
        if (headerRenderer == null && table.getTableHeader() != null)
        {
            headerRenderer = table.getTableHeader().getDefaultRenderer();
        }
        if (headerRenderer != null)
        {
            final Component h = headerRenderer.getTableCellRendererComponent(table, tc.getHeaderValue(), false, false,
                    -1, column);
            width = h.getPreferredSize().width;
        }
        for (int r = 0; r < table.getRowCount(); r++)
        {
            final Component cell = table.prepareRenderer(table.getCellRenderer(r, column), r, column);
            width = Math.max(width, cell.getPreferredSize().width);
        }
        tc.setPreferredWidth(Math.min(tc.getMaxWidth(), Math.max(tc.getMinWidth(), width + PADDING)));
    }
}
