package uber.prime.utils.xml;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.utils.BASE64Util;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;
import uber.prime.utils.jaxb.JaxbElementObjectAnnotation;
import uber.prime.utils.jaxb.JaxbEncoding;
import uber.prime.utils.jaxb.JaxbEnum;
import uber.prime.utils.jaxb.JaxbListAnnotation;
import uber.prime.utils.jaxb.JaxbTransient;

/**
 * Fills an object's annotated fields (final ones too) from a DOM element: {@link JaxbElementAttributeAnnotation}
 * fields from attributes, {@link JaxbElementObjectAnnotation} fields from a child element and
 * {@link JaxbListAnnotation} lists from the child elements of the listed types. Attributes and elements
 * that no field maps are ignored. Problems are thrown as IllegalArgumentException.
 */
public class XmlUnmarshaller {

    public XmlUnmarshaller() {
        // stateless
    }

    /** Fills target's annotated fields (in its class and superclasses) from root. */
    public void unmarshall(final Object target, final Element root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(JaxbTransient.class)) {
                    continue;
                }
                final JaxbElementAttributeAnnotation attribute = field.getAnnotation(JaxbElementAttributeAnnotation.class);
                final JaxbElementObjectAnnotation object = field.getAnnotation(JaxbElementObjectAnnotation.class);
                final JaxbListAnnotation list = field.getAnnotation(JaxbListAnnotation.class);
                if (attribute != null) {
                    readAttribute(target, field, attribute, root);
                } else if (object != null) {
                    readObject(target, field, object, root);
                } else if (list != null) {
                    readList(target, field, list, root);
                }
            }
        }
    }

    /** The element name a class is written as: its @JaxbElement name, else its simple name. */
    public static String elementName(final Class<?> type) {
        final JaxbElement e = type.getAnnotation(JaxbElement.class);
        return e == null ? type.getSimpleName() : e.name();
    }

    /** Builds an object of the type from an element: its (Element) constructor, else no-arg constructor and fields. */
    public static <T> T newObject(final Class<T> type, final Element element) {
        try {
            try {
                final Constructor<T> c = type.getDeclaredConstructor(Element.class);
                c.setAccessible(true);
                return c.newInstance(element);
            } catch (NoSuchMethodException e) {
                final Constructor<T> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                final T result = c.newInstance();
                new XmlUnmarshaller().unmarshall(result, element);
                return result;
            }
        } catch (InvocationTargetException e) {
            final Throwable cause = e.getCause() == null ? e : e.getCause();
            throw new IllegalArgumentException("Cannot build " + type.getName() + ": " + cause.getMessage(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot build " + type.getName() + ": " + e, e);
        }
    }

    private void readAttribute(final Object target, final Field field, final JaxbElementAttributeAnnotation a,
            final Element root) {
        final String name = a.name().isEmpty() ? field.getName() : a.name();
        String text = W3CUtils.getAttribute(root, name);
        if (text == null) {
            if (a.required()) {
                throw new IllegalArgumentException("Element " + root.getNodeName() + " needs attribute '" + name + "'");
            }
            if (a.defaultValueIsNull()) {
                set(target, field, field.getType() == UberOptional.class ? UberOptional.empty() : null);
                return;
            }
            if (a.defaultValue().isEmpty() && field.getType() != String.class && a.factory() == Void.class) {
                return;
            }
            text = a.defaultValue();
        }
        final Object value;
        if (a.factory() != Void.class) {
            value = fromFactory(a.factory(), a.encoding(), text);
        } else if (a.encoding() == JaxbEncoding.BASE64 && field.getType() == byte[].class) {
            value = BASE64Util.decodeStrict(text);
        } else if (field.getType() == UberOptional.class) {
            final XmlTypeHint hint = field.getAnnotation(XmlTypeHint.class);
            value = UberOptional.ofNullable(convert(hint == null ? String.class : hint.value(), text));
        } else {
            value = convert(field.getType(), text);
        }
        set(target, field, value);
    }

    private void readObject(final Object target, final Field field, final JaxbElementObjectAnnotation a,
            final Element root) {
        final Class<?> type = a.type() == Object.class ? field.getType() : a.type();
        final String name = a.name().isEmpty() ? elementName(type) : a.name();
        final Element child = W3CUtils.getChild(root, name);
        if (child == null) {
            if (a.required()) {
                throw new IllegalArgumentException("Element " + root.getNodeName() + " needs child '" + name + "'");
            }
            return;
        }
        set(target, field, newObject(type, child));
    }

    @SuppressWarnings("unchecked")
    private void readList(final Object target, final Field field, final JaxbListAnnotation a, final Element root) {
        final List<JaxbElementObjectAnnotation> types = List.of(a.compositeTypes());
        Collection<Object> list = (Collection<Object>) get(target, field);
        if (list == null) {
            list = new ArrayList<>();
            set(target, field, list);
        }
        for (Element child : W3CUtils.toElementIterator(root)) {
            final String childName = child.getLocalName() == null ? child.getNodeName() : child.getLocalName();
            if (types.isEmpty()) {
                if (a.type() != Object.class && elementName(a.type()).equals(childName)) {
                    list.add(newObject(a.type(), child));
                }
                continue;
            }
            for (JaxbElementObjectAnnotation t : types) {
                final String name = t.name().isEmpty() ? elementName(t.type()) : t.name();
                if (name.equals(childName)) {
                    list.add(newObject(t.type(), child));
                    break;
                }
            }
        }
    }

    private static Object fromFactory(final Class<?> factory, final JaxbEncoding encoding, final String text) {
        try {
            final Object source = encoding == JaxbEncoding.BASE64 ? BASE64Util.decodeStrict(text) : text;
            for (Method m : factory.getMethods()) {
                if (m.getName().equals("newInstance") && m.getParameterCount() == 1
                        && m.getParameterTypes()[0].isInstance(source)) {
                    final Object owner = Modifier.isStatic(m.getModifiers()) ? null
                            : factory.getDeclaredConstructor().newInstance();
                    return m.invoke(owner, source);
                }
            }
            throw new IllegalArgumentException(factory.getName() + " has no newInstance(" + source.getClass().getSimpleName() + ")");
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Factory " + factory.getName() + " failed: " + e, e);
        }
    }

    /** Converts attribute text to the type: primitives, String, Calendar, enums and value types. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Object convert(final Class<?> type, final String text) {
        final String t = text.trim();
        if (type == String.class || type == Object.class) {
            return text;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(t);
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(t);
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(t);
        }
        if (type == float.class || type == Float.class) {
            return Float.valueOf(t);
        }
        if (type == short.class || type == Short.class) {
            return Short.valueOf(t);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf("1".equals(t) || "true".equalsIgnoreCase(t));
        }
        if (Calendar.class.isAssignableFrom(type)) {
            return DateUtil.parseDate(t);
        }
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                if (constant instanceof JaxbEnum && ((JaxbEnum) constant).value().equals(t)) {
                    return constant;
                }
            }
            try {
                return Enum.valueOf((Class<Enum>) type, t);
            } catch (IllegalArgumentException e) {
                // try a factory method below
            }
        }
        for (String factoryName : new String[] { "getInstance", "valueOf", "newInstance" }) {
            try {
                final Method m = type.getMethod(factoryName, String.class);
                if (Modifier.isStatic(m.getModifiers()) && type.isAssignableFrom(m.getReturnType())) {
                    return m.invoke(null, t);
                }
            } catch (NoSuchMethodException e) {
                // try the next one
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot convert '" + t + "' to " + type.getName(), e);
            }
        }
        try {
            final Constructor<?> c = type.getDeclaredConstructor(String.class);
            c.setAccessible(true);
            return c.newInstance(t);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot convert '" + t + "' to " + type.getName(), e);
        }
    }

    private static Object get(final Object target, final Field field) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot read field " + field + ": " + e, e);
        }
    }

    private static void set(final Object target, final Field field, final Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Cannot set field " + field + " to " + value + ": " + e, e);
        }
    }
}
