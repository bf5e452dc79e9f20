package com.caldanix.common.gui.annotations.editor;

import com.caldanix.common.gui.annotations.AnnotatedMethodNew;
import com.caldanix.common.gui.annotations.AnnotationMethodHelperNew;
import com.caldanix.common.gui.dialogs.InterfaceDialogable;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.PropertyTableModel;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.swing.JComponent;
import javax.swing.JPanel;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * A property sheet of the editable annotated getters of a class: one property per getter, named
 * by the annotation, typed by the getter (bounded numbers, booleans, meter amounts, text), starting
 * at the annotation's default or a previous value.
 */
public class PnlGenericPropertyEditor extends JPanel implements InterfaceDialogable
{
    private static final long serialVersionUID = 1L;

    private final String positiveText;
    private final String title;
    private final List<Property> properties = new ArrayList<>();
    private final PropertyTable table;

    /** An editor of the class with no previous values. */
    public PnlGenericPropertyEditor(final Class<?> entryClass, final String positiveText, final String title)
    {
        this(entryClass, positiveText, title, null);
    }

    /**
     * An editor of the class.
     *
     * @param entryClass the class whose annotated getters become properties
     * @param positiveText the text of the dialog's positive button
     * @param title the dialog title
     * @param previousValues earlier values by property name, or null
     */
    public PnlGenericPropertyEditor(final Class<?> entryClass, final String positiveText, final String title,
            final Map<String, String> previousValues)
    {
        super(new BorderLayout());
        this.positiveText = positiveText;
        this.title = title;
        // Properties follow the order getAnnotatedMethods answers; that order is the display order
        // and the order of getPropertyList.
        for (final AnnotatedMethodNew m : AnnotationMethodHelperNew.getAnnotatedMethods(entryClass))
        {
            if (m.getAnnotation().isEditable())
            {
                final Property property = newProperty(m);
                // Previous values are keyed by property name: the annotation name, or the getter
                // name when that is empty.
                final String previous = previousValues == null ? null : previousValues.get(property.getName());
                // A previous value wins even when empty; an empty text leaves the property null
                // instead of falling back to the default.
                final String initial = previous != null ? previous : m.getAnnotation().defaultValue();
                if (initial != null && !initial.isEmpty())
                {
                    // An unparsable number gives null, and a long outside its bounds is refused,
                    // so the property can stay null.
                    property.setValue(fromText(initial, property.getType()));
                }
                this.properties.add(property);
            }
        }
        this.table = new PropertyTable(new PropertyTableModel<>(this.properties));
        add(new PropertyPane(this.table), BorderLayout.CENTER);
        setPreferredSize(new Dimension(500, 400));
    }

    /** Builds the property of a getter. */
    static Property newProperty(final AnnotatedMethodNew m)
    {
        final AnnotationPresentation a = m.getAnnotation();
        // An empty annotation name falls back to the method name, e.g. "getCount".
        final String name = a.name().isEmpty() ? m.getMethod().getName() : a.name();
        final Class<?> type = m.getMethod().getReturnType();
        if (type == int.class || type == Integer.class)
        {
            // A missing or unparsable bound means unbounded; a bound beyond int range wraps on the
            // cast, e.g. "3000000000" becomes -1294967296.
            return new BoundIntegerProperty(name, a.description(), null,
                    (int) bound(a.minValue(), Integer.MIN_VALUE), (int) bound(a.maxValue(), Integer.MAX_VALUE));
        }
        if (type == long.class || type == Long.class)
        {
            return new BoundLongProperty(name, a.description(), null, bound(a.minValue(), Long.MIN_VALUE),
                    bound(a.maxValue(), Long.MAX_VALUE));
        }
        if (type == float.class || type == Float.class)
        {
            // -Float.MAX_VALUE is the lowest finite float, whereas Float.MIN_VALUE is the smallest
            // positive one.
            return new BoundFloatProperty(name, a.description(), null, -Float.MAX_VALUE, Float.MAX_VALUE);
        }
        if (type == boolean.class || type == Boolean.class)
        {
            return new GenericProperty(name, a.description(), Boolean.class, null);
        }
        // Matched by name suffix, so any type whose simple name ends in "MeterValue" is edited as
        // amount text.
        if (type.getSimpleName().endsWith("MeterValue"))
        {
            return new MeterValueAmountProperty(name, a.description(), null);
        }
        return new GenericProperty(name, a.description(), String.class, null);
    }

    private static long bound(final String text, final long otherwise)
    {
        try
        {
            // The text is trimmed, so " 10 " gives 10; blank or malformed text gives the fallback.
            return text == null || text.isEmpty() ? otherwise : Long.parseLong(text.trim());
        }
        catch (final NumberFormatException e)
        {
            return otherwise;
        }
    }

    /** Converts a stored text to a value of the property type. */
    static Object fromText(final String text, final Class<?> type)
    {
        try
        {
            // Only wrapper classes match here; property types are compared, not getter return
            // types.
            if (type == Integer.class)
            {
                return Integer.valueOf(text.trim());
            }
            if (type == Long.class)
            {
                return Long.valueOf(text.trim());
            }
            if (type == Float.class)
            {
                return Float.valueOf(text.trim());
            }
        }
        catch (final NumberFormatException e)
        {
            return null;
        }
        // Anything other than "true", ignoring case, gives false, e.g. "yes" gives false.
        if (type == Boolean.class)
        {
            return Boolean.valueOf(text.trim());
        }
        return text;
    }

    /** Ends an edit in progress, keeping the typed value when it is valid. */
    public void finishEditing()
    {
        // stopCellEditing answers false when the typed text is refused; cancelling then keeps the
        // old value and ends the edit.
        if (this.table.isEditing() && !this.table.getCellEditor().stopCellEditing())
        {
            this.table.getCellEditor().cancelCellEditing();
        }
    }

    /** The property of a name, or null. */
    public Property getPropertyByName(final String name)
    {
        for (final Property p : this.properties)
        {
            // When names repeat, the first property in display order is answered.
            if (p.getName().equals(name))
            {
                return p;
            }
        }
        return null;
    }

    /** All properties, in display order. */
    public List<Property> getPropertyList()
    {
        // The editor's own list, not a copy.
        return this.properties;
    }

    @Override
    public JComponent getMainControl()
    {
        return this;
    }

    @Override
    public String getTitle()
    {
        return this.title;
    }

    @Override
    public boolean validateControl()
    {
        // No check: the dialog always accepts.
        return true;
    }

    @Override
    public String getPositiveButtonText()
    {
        return this.positiveText;
    }
}
