// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.Color;
import javax.swing.JTable;

/**
 * Paints table rows in turn with the given background colours.
 */
public class RowStripeTableStyleProvider implements TableStyleProvider
{
    private final Color[] colors;

    /** Stripes in the given colours. */
    public RowStripeTableStyleProvider(final Color... colors)
    {
        this.colors = colors.clone();
    }

    @Override
    public CellStyle getCellStyleAt(final JTable table, final int rowIndex, final int columnIndex)
    {
        if (this.colors.length == 0)
        {
            return null;
        }
        final CellStyle style = new CellStyle();
        style.setBackground(this.colors[rowIndex % this.colors.length]);
        return style;
    }
}
