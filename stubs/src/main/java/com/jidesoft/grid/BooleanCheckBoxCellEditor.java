// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.SwingConstants;

/**
 * Edits a boolean cell with a check box.
 */
public class BooleanCheckBoxCellEditor extends DefaultCellEditor
{
    private static final long serialVersionUID = 1L;

    /** The context that asks for this editor. */
    public static final EditorContext CONTEXT = new EditorContext("BooleanCheckBoxCellEditor");

    /** A check-box editor. */
    public BooleanCheckBoxCellEditor()
    {
        super(new JCheckBox());
        ((JCheckBox) getComponent()).setHorizontalAlignment(SwingConstants.CENTER);
    }
}
