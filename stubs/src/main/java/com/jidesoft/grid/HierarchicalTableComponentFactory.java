// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.awt.Component;

/**
 * Builds and disposes of the child components of a {@link HierarchicalTable}'s rows.
 */
public interface HierarchicalTableComponentFactory
{
    /** Builds the child component of a row from the row's child value. */
    Component createChildComponent(HierarchicalTable table, Object value, int row);

    /** Releases a child component when its row closes. */
    void destroyChildComponent(HierarchicalTable table, Component component, int row);
}
