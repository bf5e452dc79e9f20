package com.caldanix.gsa.g2s.commands.cabinet;

import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.w3c.dom.Element;

/**
 * Writes the simple properties of a data object (a profile, a status, a log entry...) as the attributes of its G2S
 * element and reads them back. A property is a public getter ({@code getX}/{@code isX}) with a matching public setter
 * ({@code setX}); the attribute is named as the property ({@code egmEnabled}). Simple values are text, numbers,
 * booleans, times, G2S enumerations (written as their facet) and the G2S value types that are read back with a static
 * {@code getInstance(String)}; other properties are left to the command that carries the object.
 */
public final class G2sBeanXml {

    /** A property: the attribute name, its getter and its setter. */
    private static final class Property {

        private final String name;
        private final Method getter;
        private final Method setter;

        Property(final String name, final Method getter, final Method setter) {
            this.name = name;
            this.getter = getter;
            this.setter = setter;
        }
    }

    /**
     * The cache is shared by all threads and keyed by class; each class is scanned once, and its
     * list is not changed afterwards.
     */
    private static final Map<Class<?>, List<Property>> PROPERTIES = new ConcurrentHashMap<>();

    private G2sBeanXml() {
    }

    /** Writes the bean's simple properties onto the element; null values are not written. */
    public static void write(final Element element, final Object bean) {
        if (bean == null) {
            return;
        }
        for (final Property property : properties(bean.getClass())) {
            final Object value;
            try {
                value = property.getter.invoke(bean);
            } catch (final ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to read " + property.name + " of " + bean.getClass().getName(),
                        e);
            }
            if (value == null) {
                continue;
            }
            // An enum without a static getInstance is written by name(), which is what parse
            // matches when reading it back. One with getInstance goes to G2sXml as is.
            if (value instanceof Enum && getInstanceMethod(value.getClass()) == null) {
                G2sXml.write(element, property.name, ((Enum<?>) value).name());
            } else {
                G2sXml.write(element, property.name, value);
            }
        }
    }

    /** Adds a child element of this name carrying the bean's simple properties, and returns it. */
    public static Element writeChild(final Element parent, final String name, final Object bean) {
        final Element child = G2sXml.addChild(parent, name);
        write(child, bean);
        return child;
    }

    /** Sets the bean's simple properties from the attributes the element carries, and returns the bean. */
    public static <T> T read(final Element element, final T bean) {
        if (element == null || bean == null) {
            return bean;
        }
        for (final Property property : properties(bean.getClass())) {
            // An attribute the element lacks leaves the bean's current value untouched.
            final String text = G2sXml.readString(element, property.name);
            if (text == null) {
                continue;
            }
            try {
                // The setter's parameter type picks the parser. NumberFormatException and
                // IllegalArgumentException from parse are not reflective exceptions, so they pass
                // through unwrapped.
                property.setter.invoke(bean, parse(property.setter.getParameterTypes()[0], text, element,
                        property.name));
            } catch (final ReflectiveOperationException e) {
                throw new IllegalArgumentException("Unable to set " + property.name + " of " + bean.getClass().getName()
                        + " to '" + text + "'", e);
            }
        }
        return bean;
    }

    /** Copies the simple properties of one bean to another (of the same or a related class), and returns the target. */
    public static <T> T copy(final Object source, final T target) {
        // target must not be null; its class decides which properties are copied.
        if (source == null) {
            return target;
        }
        for (final Property property : properties(target.getClass())) {
            final Method getter;
            try {
                // The source is matched by getter name only. A missing getter, or a return type
                // the setter cannot take, skips the property.
                getter = source.getClass().getMethod(property.getter.getName());
            } catch (final NoSuchMethodException e) {
                continue;
            }
            // Boxing does not count: a Boolean getter is not copied into a boolean setter.
            if (!property.setter.getParameterTypes()[0].isAssignableFrom(getter.getReturnType())) {
                continue;
            }
            try {
                property.setter.invoke(target, getter.invoke(source));
            } catch (final ReflectiveOperationException e) {
                throw new IllegalStateException("Unable to copy " + property.name, e);
            }
        }
        return target;
    }

    /** The attribute's text, or the default when the element does not carry it. */
    public static String readString(final Element element, final String name, final String defaultValue) {
        final String text = (element == null) ? null : G2sXml.readString(element, name);
        return (text == null) ? defaultValue : text;
    }

    /** The boolean attribute ({@code true}/{@code 1}), or the default when absent. */
    public static boolean readBoolean(final Element element, final String name, final boolean defaultValue) {
        final String text = readString(element, name, null);
        // "TRUE" and " 1 " read as true, "yes" and "0" as false, and "" as the default.
        // Whitespace-only text is not empty here, so it reads as false.
        return (text == null || text.isEmpty()) ? defaultValue : ("true".equalsIgnoreCase(text.trim()) || "1".equals(text.trim()));
    }

    /** The whole-number attribute, or the default when absent. */
    public static long readLong(final Element element, final String name, final long defaultValue) {
        final String text = readString(element, name, null);
        // Whitespace-only text reaches Long.parseLong("") and throws NumberFormatException.
        return (text == null || text.isEmpty()) ? defaultValue : Long.parseLong(text.trim());
    }

    /**
     * A value an operator or a script gave a command: looked up by its display name (the GUI's) and then by its
     * attribute name (a script's); the default when neither is given.
     */
    public static String param(final com.caldanix.core.types.CommandParams params, final String displayName,
            final String attributeName, final String defaultValue) {
        // The first name getStringParam answers for wins, even with an empty value; the attribute
        // name is tried only when the display name is not given.
        for (final String name : new String[] {displayName, attributeName}) {
            try {
                return params.getStringParam(name);
            } catch (final com.caldanix.core.types.CommandParams.CommandParamsException e) {
                // not given under this name
            }
        }
        return defaultValue;
    }

    /** A boolean parameter ({@code true}/{@code 1}), or the default. */
    public static boolean param(final com.caldanix.core.types.CommandParams params, final String displayName,
            final String attributeName, final boolean defaultValue) {
        final String text = param(params, displayName, attributeName, (String) null);
        return (text == null || text.trim().isEmpty()) ? defaultValue
                : ("true".equalsIgnoreCase(text.trim()) || "1".equals(text.trim()));
    }

    /** A whole-number parameter, or the default. */
    public static long param(final com.caldanix.core.types.CommandParams params, final String displayName,
            final String attributeName, final long defaultValue) {
        final String text = param(params, displayName, attributeName, (String) null);
        return (text == null || text.trim().isEmpty()) ? defaultValue : Long.parseLong(text.trim());
    }

    /** A whole-number parameter that fits an int (as the long one, narrowed), or the default. */
    public static int param(final com.caldanix.core.types.CommandParams params, final String displayName,
            final String attributeName, final int defaultValue) {
        // The cast keeps only the low 32 bits: 4,294,967,297 becomes 1.
        return (int) param(params, displayName, attributeName, (long) defaultValue);
    }

    /** A parameter read by {@code parse} (a G2S value type's {@code getInstance}), or the default when it is empty. */
    public static <T> T param(final com.caldanix.core.types.CommandParams params, final String displayName,
            final String attributeName, final Function<String, T> parse, final T defaultValue) {
        // The "" fallback lets isEmpty stand for "not given". Whitespace-only text still goes to
        // parse.
        final String value = param(params, displayName, attributeName, "");
        return value.isEmpty() ? defaultValue : parse.apply(value);
    }

    /** An xs:dateTime parameter, or the default. */
    public static Calendar param(final com.caldanix.core.types.CommandParams params, final String displayName,
            final String attributeName, final Calendar defaultValue) {
        final String text = param(params, displayName, attributeName, (String) null);
        return (text == null || text.trim().isEmpty()) ? defaultValue
                : javax.xml.bind.DatatypeConverter.parseDateTime(text.trim());
    }

    /** The first child element of this local name, or null. */
    public static Element child(final Element parent, final String name) {
        if (parent == null) {
            return null;
        }
        final List<Element> children = G2sXml.children(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    private static Object parse(final Class<?> type, final String text, final Element element, final String name)
            throws ReflectiveOperationException {
        // Strings are kept untrimmed; every other type is parsed from the trimmed text.
        final String value = text.trim();
        if (type == String.class) {
            return text;
        }
        if (type == boolean.class || type == Boolean.class) {
            // Booleans are read again through G2sXml from the element, not from text.
            return G2sXml.readBoolean(element, name);
        }
        if (type == long.class || type == Long.class) {
            return Long.parseLong(value);
        }
        if (type == int.class || type == Integer.class) {
            return Integer.parseInt(value);
        }
        if (type == short.class || type == Short.class) {
            return Short.parseShort(value);
        }
        if (type == double.class || type == Double.class) {
            return Double.parseDouble(value);
        }
        if (Calendar.class.isAssignableFrom(type)) {
            return G2sXml.readDateTime(element, name);
        }
        // getInstance is tried before the enum-name match, so an enum that has one is read by it,
        // as write leaves it.
        final Method getInstance = getInstanceMethod(type);
        if (getInstance != null) {
            return getInstance.invoke(null, value);
        }
        // Enum names are matched case-sensitively; no match falls through to the exception.
        if (type.isEnum()) {
            for (final Object constant : type.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(value)) {
                    return constant;
                }
            }
        }
        throw new IllegalArgumentException("'" + text + "' is not a " + type.getSimpleName());
    }

    private static boolean isSimple(final Class<?> type) {
        return type.isPrimitive() || type == String.class || type == Boolean.class || type == Long.class
                || type == Integer.class || type == Short.class || type == Double.class
                || Calendar.class.isAssignableFrom(type) || type.isEnum() || getInstanceMethod(type) != null;
    }

    private static Method getInstanceMethod(final Class<?> type) {
        try {
            final Method method = type.getMethod("getInstance", String.class);
            // Only a static getInstance returning the type itself or a subtype counts.
            return (Modifier.isStatic(method.getModifiers()) && type.isAssignableFrom(method.getReturnType())) ? method
                    : null;
        } catch (final NoSuchMethodException e) {
            return null;
        }
    }

    private static List<Property> properties(final Class<?> clazz) {
        return PROPERTIES.computeIfAbsent(clazz, G2sBeanXml::findProperties);
    }

    private static List<Property> findProperties(final Class<?> clazz) {
        // The TreeMap orders properties by name, so attributes are written alphabetically,
        // whatever order getMethods returns. A getX and an isX with the same suffix end up as one
        // entry.
        final Map<String, Property> found = new TreeMap<>();
        for (final Method getter : clazz.getMethods()) {
            if (getter.getParameterCount() != 0 || Modifier.isStatic(getter.getModifiers())
                    || getter.getDeclaringClass() == Object.class) {
                continue;
            }
            final String methodName = getter.getName();
            final String suffix;
            // The length check skips a bare "get"; "is" getters count only for boolean or Boolean.
            if (methodName.startsWith("get") && methodName.length() > 3) {
                suffix = methodName.substring(3);
            } else if (methodName.startsWith("is") && methodName.length() > 2
                    && (getter.getReturnType() == boolean.class || getter.getReturnType() == Boolean.class)) {
                suffix = methodName.substring(2);
            } else {
                continue;
            }
            final Class<?> type = getter.getReturnType();
            if (!isSimple(type)) {
                continue;
            }
            final Method setter;
            try {
                // The setter must take exactly the getter's return type; setX(Boolean) does not
                // pair with a boolean getX.
                setter = clazz.getMethod("set" + suffix, type);
            } catch (final NoSuchMethodException e) {
                continue;
            }
            // Only the first character is lowered: getEgmEnabled gives egmEnabled, and
            // getEGMEnabled gives eGMEnabled.
            final String name = Character.toLowerCase(suffix.charAt(0)) + suffix.substring(1);
            found.put(name, new Property(name, getter, setter));
        }
        return new ArrayList<>(found.values());
    }
}
