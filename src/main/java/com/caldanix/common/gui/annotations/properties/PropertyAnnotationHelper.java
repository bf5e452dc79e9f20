package com.caldanix.common.gui.annotations.properties;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;

/**
 * Resolves the value lists that annotations name as {@code "full.class.Name.staticMethod"}.
 */
public final class PropertyAnnotationHelper
{
    private PropertyAnnotationHelper()
    {
    }

    /**
     * Calls the named static no-argument method and answers its values (a collection, or an array as
     * a list).
     *
     * @throws IllegalArgumentException when the method cannot be found or called
     */
    public static Collection<?> getBoundList(final String classAndMethod)
    {
        final int dot = classAndMethod.lastIndexOf('.');
        // Rejects text with no dot or only a leading dot; "a.b.C.values" splits into class "a.b.C"
        // and method "values".
        if (dot <= 0)
        {
            throw new IllegalArgumentException("Expected class.method, got " + classAndMethod);
        }
        try
        {
            final Class<?> type = Class.forName(classAndMethod.substring(0, dot));
            // Only public methods without parameters are found, inherited ones included.
            final Method method = type.getMethod(classAndMethod.substring(dot + 1));
            // With a null target, the method must be static; an instance method throws
            // NullPointerException, which is not caught here.
            final Object values = method.invoke(null);
            if (values instanceof Collection)
            {
                return (Collection<?>) values;
            }
            if (values instanceof Object[])
            {
                // A fixed-size view over the array; primitive arrays are not Object[] and are
                // rejected below.
                return Arrays.asList((Object[]) values);
            }
            throw new IllegalArgumentException(classAndMethod + " answers neither a collection nor an array");
        }
        catch (final ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e)
        {
            throw new IllegalArgumentException("Unable to read the value list " + classAndMethod, e);
        }
    }
}
