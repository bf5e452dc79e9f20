package com.caldanix.common.gui.annotations.editor;

import com.caldanix.common.gui.annotations.AnnotatedMethodNew;
import com.caldanix.common.gui.annotations.AnnotationMethodHelperNew;
import com.caldanix.core.types.CommandParams;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import uber.prime.types.UberEnum;

/**
 * A property sheet of one object's editable annotated getters: it shows the object's values
 * ({@link #applyCurrentValues()}) and builds a new object from the edited values
 * ({@link #constituteEntry()}, through the matching setters).
 */
public class PnlGenericPropertyEditor2 extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final Class<?> entryClass;
    private final transient Object entry;
    /**
     * methods and properties are parallel lists: index i of one belongs to index i of the other,
     * so both are always added together.
     */
    private final List<AnnotatedMethodNew> methods = new ArrayList<>();
    private final List<Property> properties = new ArrayList<>();

    /** An editor of a new object of the class. */
    public PnlGenericPropertyEditor2(final Class<?> entryClass, final String positiveText, final String title)
    {
        this(entryClass, null, positiveText, title);
    }

    /** An editor of an existing object of the class. */
    public PnlGenericPropertyEditor2(final Class<?> entryClass, final Object entry, final String positiveText,
            final String title)
    {
        super(new BorderLayout());
        this.entryClass = entryClass;
        this.entry = entry;
        for (final AnnotatedMethodNew m : AnnotationMethodHelperNew.getAnnotatedMethods(entryClass))
        {
            if (m.getAnnotation().isEditable())
            {
                final Property property = PnlGenericPropertyEditor.newProperty(m);
                final String initial = m.getAnnotation().defaultValue();
                if (!initial.isEmpty())
                {
                    property.setValue(PnlGenericPropertyEditor.fromText(initial, property.getType()));
                }
                this.methods.add(m);
                this.properties.add(property);
            }
        }
        add(new PropertyPane(new PropertyTable(new PropertyTableModel<>(this.properties))), BorderLayout.CENTER);
    }

    /** Shows the values of the object given at construction. */
    public void applyCurrentValues()
    {
        if (this.entry == null)
        {
            return;
        }
        for (int i = 0; i < this.methods.size(); i++)
        {
            try
            {
                // Getter results are set unchecked; a long outside its bounds is refused and the
                // property keeps its default.
                this.properties.get(i).setValue(this.methods.get(i).getMethod().invoke(this.entry));
            }
            catch (final IllegalAccessException | InvocationTargetException e)
            {
                throw new IllegalStateException("Cannot read " + this.methods.get(i).getMethod().getName(), e);
            }
        }
        repaint();
    }

    /**
     * A new object of the class holding the edited values: built by its {@code (CommandParams, previous entry)}
     * constructor from the values named as their presentation names when it has one, else made empty and set
     * through its setters.
     */
    public Object constituteEntry()
    {
        final Object result;
        try
        {
            // When the (CommandParams, previous entry) constructor exists, setters are never
            // called.
            final java.lang.reflect.Constructor<?> fromParams = paramsConstructor();
            if (fromParams != null)
            {
                final CommandParams params = new CommandParams();
                for (int i = 0; i < this.methods.size(); i++)
                {
                    final Object value = this.properties.get(i).getValue();
                    // Keys are the annotation names as written, even when empty, unlike property
                    // names, which fall back to the getter name.
                    params.add(this.methods.get(i).getAnnotation().name(),
                            (value instanceof UberEnum) ? ((UberEnum) value).getFacet() : paramValue(value));
                }
                fromParams.setAccessible(true);
                // The previous entry is null when the editor was made for a new object.
                return fromParams.newInstance(params, this.entry);
            }
            // Otherwise a no-argument constructor is required; setAccessible lets a private one be
            // used.
            final java.lang.reflect.Constructor<?> empty = this.entryClass.getDeclaredConstructor();
            empty.setAccessible(true);
            result = empty.newInstance();
        }
        catch (final ReflectiveOperationException e)
        {
            throw new IllegalStateException("Cannot create a " + this.entryClass.getName(), e);
        }
        for (int i = 0; i < this.methods.size(); i++)
        {
            final Method getter = this.methods.get(i).getMethod();
            // The setter is named from the getter: "getCount" gives "setCount", "isEnabled" gives
            // "setEnabled".
            final String field = getter.getName().replaceFirst("^(get|is)", "");
            final Object value = this.properties.get(i).getValue();
            // Null values are skipped, because a primitive setter cannot take null; the new
            // object's own value stays.
            if (value == null)
            {
                continue;
            }
            try
            {
                // Only a public setter whose parameter is exactly the getter's return type is
                // found; a value of another type ends in IllegalStateException.
                this.entryClass.getMethod("set" + field, getter.getReturnType()).invoke(result, value);
            }
            catch (final NoSuchMethodException e)
            {
                // a read-only value is left as the new object has it
            }
            catch (final IllegalAccessException | InvocationTargetException | IllegalArgumentException e)
            {
                throw new IllegalStateException("Cannot set " + field + " of a " + this.entryClass.getName(), e);
            }
        }
        return result;
    }

    private java.lang.reflect.Constructor<?> paramsConstructor()
    {
        try
        {
            // The constructor must take exactly (CommandParams, the entry class itself).
            return this.entryClass.getDeclaredConstructor(CommandParams.class, this.entryClass);
        }
        catch (final NoSuchMethodException e)
        {
            return null;
        }
    }

    /** A value as the record constructors read it: a value type (e.g. a meter value) by its long value. */
    private static Object paramValue(final Object value)
    {
        if (value == null || value instanceof Number || value instanceof Boolean || value instanceof CharSequence)
        {
            return value;
        }
        try
        {
            final Method getValue = value.getClass().getMethod("getValue");
            // Only a getValue answering a primitive long is unwrapped; any other object is passed
            // on as it is.
            return (getValue.getReturnType() == long.class) ? getValue.invoke(value) : value;
        }
        catch (final ReflectiveOperationException e)
        {
            return value;
        }
    }
}
