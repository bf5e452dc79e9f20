package com.caldanix.common.gui.annotations.editor;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.jidesoft.grid.StyleModel;
import java.awt.Color;
import java.util.List;

/**
 * A property model with a third column showing each property's default value, rows in alternate
 * colours, and editing that can be switched off.
 *
 * @param <T> the property type
 */
public class StripePropertyWithDefaultColumnTableModel<T extends Property> extends PropertyTableModel<T>
        implements StyleModel
{
    private static final long serialVersionUID = 1L;
    private static final CellStyle EVEN = style(Color.WHITE);
    /**
     * The styles are static, shared by every model and every cell of a row.
     */
    private static final CellStyle ODD = style(new Color(236, 243, 255));

    private boolean allowEdit = true;

    /** A model of the given properties. */
    public StripePropertyWithDefaultColumnTableModel(final List<T> properties)
    {
        super(properties);
    }

    private static CellStyle style(final Color background)
    {
        final CellStyle style = new CellStyle();
        style.setBackground(background);
        return style;
    }

    /** Allows or forbids editing the values. */
    public void setAllowEdit(final boolean allowEdit)
    {
        // No table event fires; the flag is read on the next edit attempt.
        this.allowEdit = allowEdit;
    }

    @Override
    public int getColumnCount()
    {
        // Columns 0 and 1 come from the base model; column 2 shows the default.
        return 3;
    }

    @Override
    public String getColumnName(final int column)
    {
        return column == 2 ? "Default" : super.getColumnName(column);
    }

    @Override
    public Object getValueAt(final int row, final int column)
    {
        if (column == 2)
        {
            final Object property = getRowAt(row);
            // Only GenericProperty rows have a default; other rows show an empty cell.
            return property instanceof GenericProperty ? ((GenericProperty) property).getDefaultValue() : null;
        }
        return super.getValueAt(row, column);
    }

    @Override
    public boolean isCellEditable(final int row, final int column)
    {
        // The Default column is never editable, and allowEdit false locks every cell.
        return this.allowEdit && column != 2 && super.isCellEditable(row, column);
    }

    @Override
    public CellStyle getCellStyleAt(final int row, final int column)
    {
        // Alternation follows the row index: row 0 is white, row 1 pale blue, and so on.
        return row % 2 == 0 ? EVEN : ODD;
    }

    @Override
    public boolean isCellStyleOn()
    {
        return true;
    }
}
