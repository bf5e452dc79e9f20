// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.util.List;

/**
 * The model of a {@link PropertyTable}: one row per property (children under their parent), with
 * the columns Name and Value.
 *
 * @param <T> the property type
 */
public class PropertyTableModel<T extends Property> extends TreeTableModel<T>
{
    private static final long serialVersionUID = 1L;

    /** A model of the given properties. */
    public PropertyTableModel(final List<T> properties)
    {
        super(properties);
    }

    /** The property of a name, at any depth, or null. */
    public Property getProperty(final String name)
    {
        for (final T property : getRows(true))
        {
            if (name.equals(property.getName()))
            {
                return property;
            }
        }
        return null;
    }

    @Override
    public int getColumnCount()
    {
        return 2;
    }

    @Override
    public String getColumnName(final int column)
    {
        return column == 0 ? "Name" : "Value";
    }
}
