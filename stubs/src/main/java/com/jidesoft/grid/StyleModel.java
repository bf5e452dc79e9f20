// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

/**
 * A table model that answers the style of its own cells.
 */
public interface StyleModel
{
    /** The style of a cell, or null for the default look. */
    CellStyle getCellStyleAt(int rowIndex, int columnIndex);

    /** Answers true when the styles should be used. */
    boolean isCellStyleOn();
}
