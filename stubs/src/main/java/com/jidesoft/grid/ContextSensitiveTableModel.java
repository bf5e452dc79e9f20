// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import javax.swing.table.TableModel;

/**
 * A table model that names, per cell, the value class, the converter and the editor to use.
 */
public interface ContextSensitiveTableModel extends TableModel
{
    /** The converter context of a cell, or null. */
    ConverterContext getConverterContextAt(int rowIndex, int columnIndex);

    /** The editor context of a cell, or null. */
    EditorContext getEditorContextAt(int rowIndex, int columnIndex);

    /** The class of a cell value. */
    Class<?> getCellClassAt(int rowIndex, int columnIndex);
}
