package com.caldanix.gsa.g2s.devices;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the bean properties of a status or profile (as a command carries it) onto the status or profile a device
 * keeps: every property the target can set and the source can give, with a fitting type.
 */
final class DeviceBeans {

    private DeviceBeans() {
    }

    /**
     * Copies the properties.
     *
     * @param source the object read
     * @param target the object written
     * @return the number of properties copied
     */
    static int copy(final Object source, final Object target) {
        // Null on either side or copying an object onto itself changes nothing and counts as zero
        // copied.
        if ((source == null) || (target == null) || (source == target)) {
            return 0;
        }
        final Map<String, Method> getters = readers(source.getClass());
        int copied = 0;
        for (final PropertyDescriptor property : describe(target.getClass())) {
            final Method setter = property.getWriteMethod();
            final Method getter = getters.get(property.getName());
            if ((setter == null) || (getter == null) || (setter.getParameterCount() != 1)) {
                continue;
            }
            // Both sides are boxed so an int getter matches an Integer setter and the reverse;
            // without this the two would never match.
            final Class<?> wanted = box(setter.getParameterTypes()[0]);
            if (!wanted.isAssignableFrom(box(getter.getReturnType()))) {
                continue;
            }
            try {
                final Object value = getter.invoke(source);
                // A null value cannot go into a primitive setter, because invoke would throw. The
                // property is skipped and is not counted.
                if ((value == null) && setter.getParameterTypes()[0].isPrimitive()) {
                    continue;
                }
                setter.invoke(target, value);
                copied++;
            } catch (final IllegalAccessException | InvocationTargetException e) {
                // Properties copied before the failing one stay on the target; nothing is rolled
                // back.
                throw new IllegalStateException("Cannot copy " + property.getName() + " of "
                        + source.getClass().getSimpleName(), e);
            }
        }
        return copied;
    }

    /**
     * Reads a property of an object by its getter ({@code getX} or {@code isX}).
     *
     * @param source the object
     * @param name the property
     * @return the value, or null when it has no such property
     */
    static Object read(final Object source, final String name) {
        // Unlike copy, a null source is not handled here; getClass throws.
        final Method getter = readers(source.getClass()).get(name);
        if (getter == null) {
            return null;
        }
        try {
            return getter.invoke(source);
        } catch (final IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot read " + name + " of " + source.getClass().getSimpleName(), e);
        }
    }

    private static Map<String, Method> readers(final Class<?> type) {
        final Map<String, Method> result = new HashMap<>();
        for (final PropertyDescriptor property : describe(type)) {
            final Method getter = property.getReadMethod();
            if ((getter != null) && !"class".equals(property.getName())) {
                // This lets a public getter declared in a non-public class be invoked.
                getter.setAccessible(true);
                result.put(property.getName(), getter);
            }
        }
        return result;
    }

    private static PropertyDescriptor[] describe(final Class<?> type) {
        try {
            // With Object as the stop class, Object's own getClass is never described as a
            // property.
            final BeanInfo info = Introspector.getBeanInfo(type, Object.class);
            return info.getPropertyDescriptors();
        } catch (final IntrospectionException e) {
            throw new IllegalStateException("Cannot describe " + type.getName(), e);
        }
    }

    private static Class<?> box(final Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        if (type == float.class) {
            return Float.class;
        }
        if (type == short.class) {
            return Short.class;
        }
        if (type == byte.class) {
            return Byte.class;
        }
        // The only primitive left at this point is char.
        return Character.class;
    }
}
