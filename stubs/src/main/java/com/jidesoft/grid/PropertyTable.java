// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A two-column table of {@link Property} rows: names on the left, editable values on the right.
 * Text typed for a number property is converted to the property's type; a bad number is refused.
 */
public class PropertyTable extends TreeTable
{
    private static final long serialVersionUID = 1L;

    /** A table of a property model. */
    public PropertyTable(final PropertyTableModel<?> model)
    {
        super(model);
    }

    /** The property at a view row, or null. */
    public Property getPropertyAt(final int row)
    {
        final Row r = getRowAt(row);
        return r instanceof Property ? (Property) r : null;
    }

    @Override
    public TableCellRenderer getCellRenderer(final int row, final int column)
    {
        final Property property = getPropertyAt(row);
        if (column == 1 && property != null && property.getType() == Boolean.class)
        {
            return getDefaultRenderer(Boolean.class);
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(final int row, final int column)
    {
        final Property property = getPropertyAt(row);
        if (property == null || column != 1)
        {
            return super.getCellEditor(row, column);
        }
        if (property.getType() == Boolean.class)
        {
            return new DefaultCellEditor(new JCheckBox());
        }
        return new DefaultCellEditor(new JTextField())
        {
            private static final long serialVersionUID = 1L;

            @Override
            public Object getCellEditorValue()
            {
                return convert(super.getCellEditorValue(), property.getType());
            }

            @Override
            public boolean stopCellEditing()
            {
                try
                {
                    convert(super.getCellEditorValue(), property.getType());
                }
                catch (final NumberFormatException e)
                {
                    return false;
                }
                return super.stopCellEditing();
            }
        };
    }

    /** Converts typed text to a value of the given type. */
    static Object convert(final Object text, final Class<?> type)
    {
        final String s = text == null ? "" : text.toString().trim();
        if (type == Integer.class || type == int.class)
        {
            return Integer.valueOf(s);
        }
        if (type == Long.class || type == long.class)
        {
            return Long.valueOf(s);
        }
        if (type == Float.class || type == float.class)
        {
            return Float.valueOf(s);
        }
        if (type == Double.class || type == double.class)
        {
            return Double.valueOf(s);
        }
        return text;
    }
}
