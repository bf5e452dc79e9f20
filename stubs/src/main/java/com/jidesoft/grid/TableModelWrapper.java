// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model, possibly filtered or reordered.
 */
public interface TableModelWrapper extends TableModel
{
    /** The model wrapped. */
    TableModel getActualModel();

    /** The row of the wrapped model shown at a row of this one. */
    int getActualRowAt(int row);

    /** The row of this model showing a row of the wrapped one, or -1. */
    int getVisualRowAt(int actualRow);
}
