// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.util.List;

/**
 * A row that holds child rows and can be expanded to show them.
 */
public interface ExpandableRow extends Row
{
    /** The child rows. */
    List<?> getChildren();

    /** Replaces the child rows. */
    void setChildren(List<?> children);

    /** Answers true when the row has children. */
    boolean hasChildren();

    /** The number of children. */
    int getChildrenCount();

    /** The child at an index. */
    Object getChildAt(int index);

    /** Answers true when the children are shown. */
    boolean isExpanded();

    /** Shows or hides the children. */
    void setExpanded(boolean expanded);
}
