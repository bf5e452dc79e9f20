// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * Answers the style of a cell of a table model.
 */
public interface CellStyleProvider
{
    /** The style of a cell, or null for the default look. */
    CellStyle getCellStyleAt(TableModel model, int rowIndex, int columnIndex);
}
