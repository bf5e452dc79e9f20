package com.caldanix.common.gui.annotations.editor;

import com.jidesoft.grid.Property;

/**
 * A property holding a value of its type, with a default value, an attached user object and the
 * option-configuration flags (security level, changeable locally or remotely).
 */
public class GenericProperty extends Property
{
    /**
     * The value lives here, not in the base Property, so getValue and setValue must stay
     * overridden together.
     */
    private Object value;
    private String defaultValue;
    private String securityLevel;
    private boolean canModLocal;
    private boolean canModRemote;
    private Object userObject;

    /** A property with a name, a description, a value type and a category. */
    public GenericProperty(final String name, final String description, final Class<?> type, final String category)
    {
        super(name, description, type, category);
    }

    @Override
    public Object getValue()
    {
        return this.value;
    }

    @Override
    public void setValue(final Object newValue)
    {
        final Object old = this.value;
        this.value = newValue;
        // The event fires after the field changes, so listeners calling getValue see the new
        // value.
        firePropertyChange(PROPERTY_VALUE, old, newValue);
    }

    public String getDefaultValue()
    {
        return this.defaultValue;
    }

    public void setDefaultValue(final String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /** Sets the default value from an option value of any type (its text; null for none). */
    public void setDefaultValue(final Object defaultValue)
    {
        // Kept as text for the Default column, e.g. Long 5 becomes "5".
        this.defaultValue = (defaultValue == null) ? null : defaultValue.toString();
    }

    public String getSecurityLevel()
    {
        return this.securityLevel;
    }

    public void setSecurityLevel(final String securityLevel)
    {
        this.securityLevel = securityLevel;
    }

    public boolean isCanModLocal()
    {
        return this.canModLocal;
    }

    public void setCanModLocal(final boolean canModLocal)
    {
        this.canModLocal = canModLocal;
    }

    public boolean isCanModRemote()
    {
        return this.canModRemote;
    }

    public void setCanModRemote(final boolean canModRemote)
    {
        this.canModRemote = canModRemote;
    }

    /** The object the property stands for. */
    public Object getUserObject()
    {
        return this.userObject;
    }

    public void setUserObject(final Object userObject)
    {
        this.userObject = userObject;
    }
}
