package com.caldanix.common.gui.tables;

/**
 * A {@link PnlBasicValues} for classes whose values are read only once the object is set.
 */
public class PnlBasicValues2 extends PnlBasicValues
{
    private static final long serialVersionUID = 1L;

    /** An empty panel for objects of the class. */
    public PnlBasicValues2(final Class<?> template)
    {
        // Adds nothing: all view groups in a scroll pane, as PnlBasicValues.
        super(template);
    }
}
