// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

/**
 * Adds items to the pop-up menu of a table header.
 */
public interface TableHeaderPopupMenuCustomizer
{
    /** Adds items for the column clicked. */
    void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn);
}
