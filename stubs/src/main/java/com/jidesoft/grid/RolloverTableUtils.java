// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JTable;

/**
 * Shows the hand cursor over table cells, so rows read as clickable.
 */
public final class RolloverTableUtils
{
    private RolloverTableUtils()
    {
    }

    /** Installs the roll-over cursor on a table. */
    public static void install(final JTable table)
    {
        table.addMouseMotionListener(new MouseAdapter()
        {
            @Override
            public void mouseMoved(final MouseEvent e)
            {
                final boolean over = table.rowAtPoint(e.getPoint()) >= 0;
                table.setCursor(over ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : Cursor.getDefaultCursor());
            }
        });
    }
}
