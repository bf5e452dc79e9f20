// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * A table model whose rows may open a child component below them.
 */
public interface HierarchicalTableModel extends TableModel
{
    /** Answers true when the row has a child. */
    boolean hasChild(int row);

    /** Answers true when the row's child is a nested view. */
    boolean isHierarchical(int row);

    /** The object the row's child component is built from. */
    Object getChildValueAt(int row);

    /** Answers true when the row can be opened. */
    boolean isExpandable(int row);
}
