package com.caldanix.common.gui.tables;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;

/**
 * Reads the value of an annotated getter from a row object.
 */
public final class GenericValueHelper
{
    private GenericValueHelper()
    {
    }

    /**
     * Calls the getter on the row object; answers null for a null row, and the annotation's default
     * value when the getter answers null.
     */
    public static Object getValue(final Method getter, final AnnotationPresentation annotation, final Object row)
    {
        // A column without a getter has no value to read here.
        if (row == null || getter == null)
        {
            return null;
        }
        try
        {
            // A public getter of a non-public class still fails invoke without this.
            getter.setAccessible(true);
            final Object value = getter.invoke(row);
            // An empty defaultValue means none, so null is returned as is.
            if (value == null && annotation != null && !annotation.defaultValue().isEmpty())
            {
                return annotation.defaultValue();
            }
            return value;
        }
        catch (final IllegalAccessException | InvocationTargetException e)
        {
            // Unchecked and naming the getter and row class, so table code needs no throws clause.
            throw new IllegalStateException("Cannot read " + getter.getName() + " of " + row.getClass().getName(), e);
        }
    }
}
