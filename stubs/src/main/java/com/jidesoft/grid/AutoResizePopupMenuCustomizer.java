// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

/**
 * Adds "Autofit Column" and "Autofit All Columns" to a table header's pop-up menu.
 */
public class AutoResizePopupMenuCustomizer implements TableHeaderPopupMenuCustomizer
{
    @Override
    public void customizePopupMenu(final JTableHeader header, final JPopupMenu popup, final int clickingColumn)
    {
        final JMenuItem one = new JMenuItem("Autofit Column");
        one.addActionListener(e -> TableUtils.autoResizeColumn(header.getTable(), clickingColumn));
        one.setEnabled(clickingColumn >= 0);
        final JMenuItem all = new JMenuItem("Autofit All Columns");
        all.addActionListener(e -> TableUtils.autoResizeAllColumns(header.getTable()));
        popup.add(one);
        popup.add(all);
    }
}
