// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import com.jidesoft.converter.AbstractContext;

/**
 * Names the cell editor a cell should use.
 */
public class EditorContext extends AbstractContext
{
    private static final long serialVersionUID = 1L;

    /** The context of the default editor. */
    public static final EditorContext DEFAULT_CONTEXT = new EditorContext("");

    /** A context of the given name. */
    public EditorContext(final String name)
    {
        super(name);
    }
}
