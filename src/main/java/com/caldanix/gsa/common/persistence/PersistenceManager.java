package com.caldanix.gsa.common.persistence;

import com.caldanix.gsa.common.persistence.annotations.RBGField;
import com.caldanix.gsa.core.types.GsaEnumType;

import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.w3c.dom.Element;

import uber.prime.exceptions.UberException;
import uber.prime.logger.LoggerProvider;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.FileUtil;
import uber.prime.utils.W3CUtils;

/**
 * Saves objects to an XML store file and restores them. An object is saved through its
 * {@link RBGField} getters and set back through the matching setters (or fields of the same
 * name); values may be texts, numbers, booleans, enums, G2S enum types, id types (anything with a
 * constructor or static getInstance taking its text), other such objects, and lists, sets and maps
 * of them. The store holds one object per class and key (the {@link RBGField#key()} getter).
 */
public final class PersistenceManager extends LoggerProvider {

    /**
     * An object cannot be saved or restored.
     */
    public static final class PersistenceException extends UberException {

        private static final long serialVersionUID = 1L;

        PersistenceException(final String format, final Object... args) {
            super(format, args);
        }

        PersistenceException(final Throwable cause, final String format, final Object... args) {
            super(cause, format, args);
        }
    }

    private final File file;

    /** Saved objects by "class|key": their XML. */
    private final Map<String, Element> saved = new LinkedHashMap<>();

    /**
     * Set once the store file has been read or found missing. A failed read leaves it false, so
     * the next call tries again.
     */
    private boolean loaded;

    /**
     * Creates a manager; use {@link PersistenceManagerFactory#getManager}.
     *
     * @param file the store file
     */
    PersistenceManager(final File file) {
        super(PersistenceManager.class);
        this.file = file;
    }

    /**
     * Gets the store file.
     *
     * @return the file
     */
    public File getFile() {
        return this.file;
    }

    /**
     * Saves an object, replacing the one of the same class and key.
     *
     * @param entity the object
     * @throws PersistenceException when a value cannot be written
     */
    public synchronized void save(final Object entity) throws PersistenceException {
        // Loads first so that the write below keeps the objects already in the file.
        load();
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot("entity");
        writeEntity(root, entity);
        // The same class and key replace the earlier entry in place, keeping its position in the
        // file.
        this.saved.put(slot(entity.getClass(), keyOf(entity)), root.getElement());
        // The whole store is rewritten on every save.
        write();
    }

    /**
     * Restores the object of a class with a key.
     *
     * @param <T> the class
     * @param clazz the class
     * @param key the key, null for the first object of the class
     * @return the object, null when none is saved
     * @throws PersistenceException when the saved object cannot be rebuilt
     */
    public synchronized <T> T restore(final Class<T> clazz, final Object key) throws PersistenceException {
        load();
        Element element = null;
        if (key != null) {
            element = this.saved.get(slot(clazz, key));
        } else {
            // With no key, the first entry of the class in file and save order is taken. The match
            // is on the exact class name, so subclasses do not match.
            for (final Map.Entry<String, Element> entry : this.saved.entrySet()) {
                if (entry.getKey().startsWith(clazz.getName() + "|")) {
                    element = entry.getValue();
                    break;
                }
            }
        }
        return (element == null) ? null : clazz.cast(readEntity(element));
    }

    /**
     * Forgets the objects read; the next call reads the store file again.
     */
    public synchronized void shutdown() {
        this.saved.clear();
        this.loaded = false;
    }

    private static String slot(final Class<?> clazz, final Object key) {
        // The key goes in by its text and a null key as an empty text. So null and "" share a
        // slot, as do keys of different types with the same text.
        return clazz.getName() + "|" + Objects.toString(key, "");
    }

    private Object keyOf(final Object entity) throws PersistenceException {
        // The first key getter in name order wins; with none, the key is null.
        for (final Method getter : getters(entity.getClass())) {
            if (getter.getAnnotation(RBGField.class).key()) {
                return invoke(getter, entity);
            }
        }
        return null;
    }

    private void load() throws PersistenceException {
        if (this.loaded) {
            return;
        }
        // A missing file is an empty store.
        if (!this.file.exists()) {
            this.loaded = true;
            return;
        }
        try {
            final Element root = W3CUtils.parse(this.file).getDocumentElement();
            // Entries are indexed in the same "class|key" form that slot builds.
            for (final Element entity : W3CUtils.toElementIterator(root, "entity")) {
                this.saved.put(entity.getAttribute("class") + "|" + entity.getAttribute("key"), entity);
            }
            this.loaded = true;
        } catch (final W3CUtils.W3CUtilsException e) {
            throw new PersistenceException(e, "Unable to read %s: %s", this.file, e.getMessage());
        }
    }

    private void write() throws PersistenceException {
        final XmlContentBuilder builder = new XmlContentBuilder();
        final XmlContentBuilder.XElement root = builder.createRoot("persistence");
        for (final Element entity : this.saved.values()) {
            root.addChild(entity);
        }
        try {
            // getAbsoluteFile gives a bare file name a parent directory to create.
            Files.createDirectories(this.file.getAbsoluteFile().getParentFile().toPath());
            FileUtil.writeToDisk(this.file, builder.build());
        } catch (final IOException | FileUtil.FileUtilException e) {
            throw new PersistenceException(e, "Unable to write %s: %s", this.file, e.getMessage());
        }
    }

    private void writeEntity(final XmlContentBuilder.XElement element, final Object entity) throws PersistenceException {
        // The runtime class is stored, so readEntity rebuilds a subclass rather than the declared
        // type.
        element.addAttribute("class", entity.getClass().getName());
        final Object key = keyOf(entity);
        element.addAttribute("key", Objects.toString(key, ""));
        for (final Method getter : getters(entity.getClass())) {
            final XmlContentBuilder.XElement field = element.addElement("field");
            field.addAttribute("name", propertyName(getter));
            writeValue(field, invoke(getter, entity));
        }
    }

    private void writeValue(final XmlContentBuilder.XElement element, final Object value) throws PersistenceException {
        if (value == null) {
            element.addAttribute("kind", "null");
        } else if (value instanceof Enum) {
            element.addAttribute("kind", "enum").addAttribute("class", ((Enum<?>) value).getDeclaringClass().getName())
                    .addText(((Enum<?>) value).name());
        } else if (value instanceof GsaEnumType) {
            // G2S enum types are stored as text by their facet and rebuilt through fromText.
            element.addAttribute("kind", "text").addAttribute("class", value.getClass().getName())
                    .addText(((GsaEnumType) value).getFacet());
        } else if (!getters(value.getClass()).isEmpty()) {
            element.addAttribute("kind", "entity");
            writeEntity(element.addElement("entity"), value);
        } else if (value instanceof Map) {
            element.addAttribute("kind", "map");
            for (final Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                final XmlContentBuilder.XElement pair = element.addElement("entry");
                writeValue(pair.addElement("key"), entry.getKey());
                writeValue(pair.addElement("value"), entry.getValue());
            }
        } else if (value instanceof Collection) {
            // On reading, any Set becomes a LinkedHashSet, any other Collection an ArrayList and
            // any Map a LinkedHashMap. A setter taking a narrower type will not accept it.
            element.addAttribute("kind", (value instanceof Set) ? "set" : "list");
            for (final Object item : (Collection<?>) value) {
                writeValue(element.addElement("item"), item);
            }
        } else {
            // Everything else, numbers and booleans included, is stored as text along with the
            // class needed to rebuild it.
            element.addAttribute("kind", "text").addAttribute("class", value.getClass().getName()).addText(toText(value));
        }
    }

    private Object readEntity(final Element element) throws PersistenceException {
        final Class<?> clazz = classOf(element.getAttribute("class"));
        final Object entity;
        try {
            // Needs a constructor without arguments, which may be private.
            final Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (final ReflectiveOperationException e) {
            throw new PersistenceException(e, "%s has no constructor without arguments", clazz.getName());
        }
        for (final Element field : W3CUtils.toElementIterator(element, "field")) {
            setProperty(entity, field.getAttribute("name"), readValue(field));
        }
        return entity;
    }

    private Object readValue(final Element element) throws PersistenceException {
        final String kind = element.getAttribute("kind");
        switch (kind) {
        case "null":
            return null;
        case "entity":
            return readEntity(W3CUtils.getChild(element, "entity"));
        case "map":
            final Map<Object, Object> map = new LinkedHashMap<>();
            for (final Element entry : W3CUtils.toElementIterator(element, "entry")) {
                map.put(readValue(W3CUtils.getChild(entry, "key")), readValue(W3CUtils.getChild(entry, "value")));
            }
            return map;
        case "list":
        case "set":
            final Collection<Object> items = kind.equals("set") ? new LinkedHashSet<>() : new ArrayList<>();
            for (final Element item : W3CUtils.toElementIterator(element, "item")) {
                items.add(readValue(item));
            }
            return items;
        case "enum":
            return enumValue(classOf(element.getAttribute("class")), element.getTextContent());
        default:
            return fromText(classOf(element.getAttribute("class")), element.getTextContent());
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object enumValue(final Class<?> clazz, final String name) {
        return Enum.valueOf((Class) clazz, name);
    }

    private static String toText(final Object value) {
        try {
            // A public getValue() supplies the text, so id types store their value; fromText must
            // be able to rebuild from that same text.
            final Method getValue = value.getClass().getMethod("getValue");
            if (getValue.getParameterCount() == 0) {
                return String.valueOf(getValue.invoke(value));
            }
        } catch (final ReflectiveOperationException e) {
            // No getValue: the text form is toString.
        }
        return value.toString();
    }

    /**
     * Rebuilds a value from its text: by a static getInstance, valueOf or constructor taking a
     * String, else one taking a long or an int.
     */
    private static Object fromText(final Class<?> clazz, final String text) throws PersistenceException {
        // Strings are kept as written, spaces included; texts are trimmed only on the long and int
        // constructor path.
        if (clazz == String.class) {
            return text;
        }
        if (clazz == Character.class) {
            // Only the first character is read back; an empty text gives null.
            return text.isEmpty() ? null : text.charAt(0);
        }
        // getInstance is tried before valueOf, and only static ones count. Boxed numbers and
        // Boolean go through valueOf, e.g. Long.valueOf("42").
        for (final String name : new String[] { "getInstance", "valueOf" }) {
            try {
                final Method factory = clazz.getMethod(name, String.class);
                if (Modifier.isStatic(factory.getModifiers())) {
                    return factory.invoke(null, text);
                }
            } catch (final NoSuchMethodException e) {
                // Try the next way.
            } catch (final ReflectiveOperationException e) {
                throw new PersistenceException(e, "Unable to rebuild a %s from '%s'", clazz.getName(), text);
            }
        }
        // Next come constructors taking a String, a long and an int, in that order. The first one
        // present is used, and a text that does not parse raises an error rather than trying the
        // next.
        for (final Class<?> type : new Class<?>[] { String.class, long.class, int.class }) {
            try {
                final Constructor<?> constructor = clazz.getDeclaredConstructor(type);
                constructor.setAccessible(true);
                final Object argument = (type == String.class) ? text
                        : (type == long.class) ? (Object) Long.parseLong(text.trim()) : (Object) Integer.parseInt(text.trim());
                return constructor.newInstance(argument);
            } catch (final NoSuchMethodException e) {
                // Try the next way.
            } catch (final ReflectiveOperationException | NumberFormatException e) {
                throw new PersistenceException(e, "Unable to rebuild a %s from '%s'", clazz.getName(), text);
            }
        }
        throw new PersistenceException("A %s cannot be rebuilt from text", clazz.getName());
    }

    private void setProperty(final Object entity, final String name, final Object value) throws PersistenceException {
        final String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        // A setter is used only if its parameter accepts the value as it is; no conversion is
        // done.
        for (final Method method : entity.getClass().getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterCount() == 1
                    && accepts(method.getParameterTypes()[0], value)) {
                invoke(method, entity, value);
                return;
            }
        }
        // Otherwise the first declared field of that name up the class chain is used, private ones
        // included.
        for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                final Field field = c.getDeclaredField(name);
                if (!Modifier.isStatic(field.getModifiers()) && accepts(field.getType(), value)) {
                    field.setAccessible(true);
                    field.set(entity, value);
                    return;
                }
            } catch (final NoSuchFieldException e) {
                // Look in the superclass.
            } catch (final IllegalAccessException e) {
                throw new PersistenceException(e, "Unable to set %s of a %s", name, entity.getClass().getName());
            }
        }
        // A saved property with no place to go is dropped with a warning, so stores holding
        // removed properties still load.
        warnf("A %s has no setter or field for %s; the saved value is dropped", entity.getClass().getName(), name);
    }

    private static boolean accepts(final Class<?> type, final Object value) {
        if (value == null) {
            return !type.isPrimitive();
        }
        // Primitives take only their exact box type: a saved Integer does not go to a long setter.
        if (type.isPrimitive()) {
            return (type == boolean.class && value instanceof Boolean) || (type == int.class && value instanceof Integer)
                    || (type == long.class && value instanceof Long) || (type == double.class && value instanceof Double)
                    || (type == float.class && value instanceof Float) || (type == short.class && value instanceof Short)
                    || (type == byte.class && value instanceof Byte) || (type == char.class && value instanceof Character);
        }
        return type.isInstance(value);
    }

    private static List<Method> getters(final Class<?> clazz) {
        final List<Method> getters = new ArrayList<>();
        // getMethods gives only public methods, inherited ones included.
        for (final Method method : clazz.getMethods()) {
            if (method.isAnnotationPresent(RBGField.class) && method.getParameterCount() == 0) {
                getters.add(method);
            }
        }
        // getMethods has no fixed order, so sorting by name keeps the XML order and the key choice
        // stable.
        getters.sort((a, b) -> a.getName().compareTo(b.getName()));
        return getters;
    }

    private static String propertyName(final Method getter) {
        final String name = getter.getName();
        if (name.startsWith("get") && name.length() > 3) {
            // decapitalize leaves a name whose first two letters are capitals unchanged: getURL
            // gives URL and setter setURL, while getName gives name.
            return Introspector.decapitalize(name.substring(3));
        }
        if (name.startsWith("is") && name.length() > 2) {
            return Introspector.decapitalize(name.substring(2));
        }
        return name;
    }

    private static Class<?> classOf(final String name) throws PersistenceException {
        try {
            return Class.forName(name);
        } catch (final ClassNotFoundException e) {
            throw new PersistenceException(e, "Unknown class %s", name);
        }
    }

    private static Object invoke(final Method method, final Object target, final Object... args) throws PersistenceException {
        try {
            // setAccessible lets public methods of non-public classes be called.
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (final InvocationTargetException e) {
            // Reports the getter's or setter's own exception rather than the reflection wrapper.
            throw new PersistenceException(e.getCause(), "%s failed: %s", method.getName(), e.getCause().getMessage());
        } catch (final IllegalAccessException e) {
            throw new PersistenceException(e, "%s cannot be called", method.getName());
        }
    }

    @Override
    public String toString() {
        return "PersistenceManager( " + this.file + " )";
    }
}
