// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

/**
 * One row of a row-based table model: it answers the cell values itself.
 */
public interface Row
{
    /** The value of a cell. */
    Object getValueAt(int columnIndex);

    /** Sets the value of a cell. */
    void setValueAt(Object value, int columnIndex);

    /** Answers true when a cell can be edited. */
    boolean isCellEditable(int columnIndex);

    /** The class of a cell value, or null to use the column class. */
    Class<?> getCellClassAt(int columnIndex);

    /** The row holding this one, or null for a top-level row. */
    ExpandableRow getParent();

    /** Sets the row holding this one. */
    void setParent(ExpandableRow parent);
}
