// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import javax.swing.JTable;

/**
 * Answers the style of a cell of a table (for example alternate row colours).
 */
public interface TableStyleProvider
{
    /** The style of a cell at a view row and column, or null. */
    CellStyle getCellStyleAt(JTable table, int rowIndex, int columnIndex);
}
