package com.caldanix.common.gui.tables;

import com.caldanix.common.gui.common.Abstract2OptionDialog;
import java.awt.Dimension;
import javax.swing.JComponent;

/**
 * A dialog listing the annotated values of one object, in one view group.
 */
public class DlgBasicValues extends Abstract2OptionDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Transient, since the shown object need not be serializable.
     */
    private final transient Object data;
    private final String viewGroup;

    /** A dialog with the given title showing the values of the object. */
    public DlgBasicValues(final String title, final Object data, final String viewGroup)
    {
        super(title, "Close");
        this.data = data;
        this.viewGroup = viewGroup;
        showCancelButton(false);
    }

    @Override
    public JComponent createContentPanel()
    {
        // A null object uses Object as the class, which has no annotated getters, so the table
        // stays empty.
        final PnlBasicValues values = new PnlBasicValues(this.data == null ? Object.class : this.data.getClass(),
                this.viewGroup, true);
        values.setData(this.data);
        values.setPreferredSize(new Dimension(500, 400));
        return values;
    }

    @Override
    protected boolean affirmHit()
    {
        // Nothing here is edited, so either button answers true with no check.
        return true;
    }

    @Override
    protected boolean cancelHit()
    {
        return true;
    }
}
