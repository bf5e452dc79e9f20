// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import javax.swing.table.TableModel;

/**
 * Walks chains of {@link TableModelWrapper}s.
 */
public final class TableModelWrapperUtils
{
    private TableModelWrapperUtils()
    {
    }

    /** The first model in the chain that is of the given class, or the innermost model. */
    public static TableModel getActualTableModel(final TableModel model, final Class<?> type)
    {
        TableModel current = model;
        while (current instanceof TableModelWrapper && !type.isInstance(current))
        {
            current = ((TableModelWrapper) current).getActualModel();
        }
        return current;
    }

    /** The innermost model of the chain. */
    public static TableModel getActualTableModel(final TableModel model)
    {
        TableModel current = model;
        while (current instanceof TableModelWrapper)
        {
            current = ((TableModelWrapper) current).getActualModel();
        }
        return current;
    }

    /** The row of the innermost model shown at a row of the outer one. */
    public static int getActualRowAt(final TableModel model, final int row)
    {
        int current = row;
        TableModel m = model;
        while (m instanceof TableModelWrapper && current >= 0)
        {
            current = ((TableModelWrapper) m).getActualRowAt(current);
            m = ((TableModelWrapper) m).getActualModel();
        }
        return current;
    }

    /** The row of the outer model showing a row of the model just inside it, or -1. */
    public static int getRowAt(final TableModel model, final int actualRow)
    {
        return model instanceof TableModelWrapper ? ((TableModelWrapper) model).getVisualRowAt(actualRow) : actualRow;
    }
}
