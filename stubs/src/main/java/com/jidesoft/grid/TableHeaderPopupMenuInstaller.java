// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Shows a pop-up menu on a table header, filled by the customizers added.
 */
public class TableHeaderPopupMenuInstaller
{
    private final List<TableHeaderPopupMenuCustomizer> customizers = new ArrayList<>();

    /** Installs the menu on the table's header. */
    public TableHeaderPopupMenuInstaller(final JTable table)
    {
        final JTableHeader header = table.getTableHeader();
        if (header == null)
        {
            return;
        }
        header.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(final MouseEvent e)
            {
                show(e);
            }

            @Override
            public void mouseReleased(final MouseEvent e)
            {
                show(e);
            }

            private void show(final MouseEvent e)
            {
                if (!e.isPopupTrigger() || TableHeaderPopupMenuInstaller.this.customizers.isEmpty())
                {
                    return;
                }
                final int column = header.columnAtPoint(e.getPoint());
                final JPopupMenu popup = new JPopupMenu();
                for (final TableHeaderPopupMenuCustomizer c : TableHeaderPopupMenuInstaller.this.customizers)
                {
                    c.customizePopupMenu(header, popup, column);
                }
                popup.show(header, e.getX(), e.getY());
            }
        });
    }

    /** Adds a customizer. */
    public void addTableHeaderPopupMenuCustomizer(final TableHeaderPopupMenuCustomizer customizer)
    {
        this.customizers.add(customizer);
    }
}
