// Stand-in for the commercial JIDE Grids class of the same name (not on Maven Central): a small Swing
// replacement with only the members this project calls.
package com.jidesoft.grid;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * One named, typed value shown as a row of a {@link PropertyTable}: column 0 the name, column 1 the
 * value. Value changes are reported to property change listeners with this property as source.
 */
public abstract class Property extends AbstractExpandableRow
{
    /** The name of the change event fired when the value changes. */
    public static final String PROPERTY_VALUE = "value";

    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
    private String name;
    private String description;
    private Class<?> type;
    private String category;
    private boolean editable = true;

    /** A property with no name yet. */
    protected Property()
    {
        this(null, null, String.class, null);
    }

    /** A property with a name, a description, a value type and a category. */
    protected Property(final String name, final String description, final Class<?> type, final String category)
    {
        this.name = name;
        this.description = description;
        this.type = type;
        this.category = category;
    }

    /** The value. */
    public abstract Object getValue();

    /** Sets the value. */
    public abstract void setValue(Object value);

    public String getName()
    {
        return this.name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    /** The name shown. */
    public String getDisplayName()
    {
        return this.name;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(final String description)
    {
        this.description = description;
    }

    public Class<?> getType()
    {
        return this.type;
    }

    public void setType(final Class<?> type)
    {
        this.type = type;
    }

    public String getCategory()
    {
        return this.category;
    }

    public void setCategory(final String category)
    {
        this.category = category;
    }

    public boolean isEditable()
    {
        return this.editable;
    }

    public void setEditable(final boolean editable)
    {
        this.editable = editable;
    }

    public void addPropertyChangeListener(final PropertyChangeListener listener)
    {
        this.changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener)
    {
        this.changes.removePropertyChangeListener(listener);
    }

    /** Tells the listeners that a part of the property changed. */
    protected void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue)
    {
        this.changes.firePropertyChange(propertyName, oldValue, newValue);
    }

    @Override
    public Object getValueAt(final int columnIndex)
    {
        return columnIndex == 0 ? getDisplayName() : getValue();
    }

    @Override
    public void setValueAt(final Object value, final int columnIndex)
    {
        if (columnIndex == 1)
        {
            setValue(value);
        }
    }

    @Override
    public boolean isCellEditable(final int columnIndex)
    {
        return columnIndex == 1 && this.editable;
    }

    @Override
    public Class<?> getCellClassAt(final int columnIndex)
    {
        return columnIndex == 1 ? this.type : String.class;
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }
}
