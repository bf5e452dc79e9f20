package uber.prime.utils;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static reflection helpers: loading classes, finding and calling constructors, methods and fields.
 */
public final class ClassUtil {

    private ClassUtil() {
    }

    /** Marks a public constructor that is called by reflection (so it must not be removed or changed). */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE})
    public @interface NewInstanceConstructor {
    }

    /** Marks a method or constructor that is called by reflection. */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE, ElementType.FIELD})
    public @interface InvokedByReflection {
    }

    /** Marks a method that is called from Groovy scripts. */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
    public @interface InvokedByGroovy {
    }

    /** Thrown when a class, constructor, method or field cannot be found or called. */
    public static class ClassUtilException extends Exception {
        private static final long serialVersionUID = 1L;

        public ClassUtilException(final String message) {
            super(message);
        }

        public ClassUtilException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public ClassUtilException(final Throwable cause) {
            super(cause);
        }
    }

    /** A constructor found by reflection that can build new instances. */
    public static class UberConstructor<T> {
        private final Constructor<? extends T> constructor;

        public UberConstructor(final Constructor<? extends T> constructor) {
            this.constructor = constructor;
            // Access is opened once here, so that non-public constructors found by
            // getDeclaredConstructor can be called.
            this.constructor.setAccessible(true);
        }

        /** Builds a new instance; exceptions thrown by the constructor are wrapped. */
        public T newInstance(final Object... args) throws ClassUtilException {
            try {
                // A null args array, as from newInstance(null), is passed as one null argument,
                // not as no arguments. invokeMethod treats null as no arguments.
                return constructor.newInstance(args == null ? new Object[] { null } : args);
            } catch (InvocationTargetException e) {
                // The constructor's own exception becomes the cause, not the reflective wrapper.
                final Throwable cause = e.getCause() == null ? e : e.getCause();
                throw new ClassUtilException("Constructor of " + constructor.getDeclaringClass().getName()
                        + " threw " + cause, cause);
            } catch (InstantiationException | IllegalAccessException | IllegalArgumentException e) {
                throw new ClassUtilException("Cannot call constructor " + constructor + ": " + e, e);
            }
        }

        /** The parameter types (raw, so callers can assign them to the Class type they expect). */
        @SuppressWarnings("rawtypes")
        public Class[] getParameterTypes() {
            return constructor.getParameterTypes();
        }

        public Constructor<? extends T> getConstructor() {
            return constructor;
        }

        @Override
        public String toString() {
            return constructor.toString();
        }
    }

    /** A field found by reflection on a class (static) or on an object. */
    public static class UberField {
        private final Field field;
        private final Object target;

        public UberField(final Field field, final Object target) {
            this.field = field;
            this.target = target;
            // Access is opened once, so private fields can be read.
            this.field.setAccessible(true);
        }

        public Object getValue() throws ClassUtilException {
            try {
                // The target is null for a static field; a non-static field then fails and is
                // wrapped.
                return field.get(target);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                throw new ClassUtilException("Cannot read field " + field + ": " + e, e);
            }
        }
    }

    // ----------------------------------------------------------------- classes

    /**
     * Loads a class by name. The result is a raw Class so that callers can assign or cast it to the
     * Class type they expect.
     */
    @SuppressWarnings("rawtypes")
    public static Class forName(final String className) throws ClassUtilException {
        ValidateUtils.notNull(className, "className cannot be null");
        // LinkageError is caught as well, so a class that fails to link or initialize is reported
        // like a missing one. Surrounding blanks in the name are ignored.
        try {
            return Class.forName(className.trim());
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ClassUtilException("Class not found: " + className, e);
        }
    }

    /** Loads a class by name and checks that it is a subtype of the given base type. */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> forName(final Class<T> baseType, final String className)
            throws ClassUtilException {
        final Class<?> clazz = forName(className);
        // This check makes the unchecked cast below hold for the class itself.
        if (!baseType.isAssignableFrom(clazz)) {
            throw new ClassUtilException(className + " is not a " + baseType.getName());
        }
        return (Class<T>) clazz;
    }

    public static <T> T castInstance(final Object o, final Class<T> clazz) {
        // Null passes through; an object of another type throws ClassCastException.
        return o == null ? null : clazz.cast(o);
    }

    public static boolean isInstanceOf(final Class<?> clazz, final Class<?> baseType) {
        return clazz != null && baseType.isAssignableFrom(clazz);
    }

    public static boolean isAssignable(final Class<?> clazz, final Class<?> baseType) {
        return clazz != null && baseType.isAssignableFrom(clazz);
    }

    /** True if superClass is a (strict or equal) superclass of clazz. */
    public static boolean isSuperClass(final Class<?> clazz, final Class<?> superClass) {
        // Only the superclass chain is walked, so an interface never matches. The class itself
        // counts.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            if (c.equals(superClass)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEnum(final Class<?> clazz) {
        return clazz != null && clazz.isEnum();
    }

    /** True if the class or one of its superclasses carries the annotation. */
    public static boolean isAnnotationSupported(final Class<?> clazz, final Class<? extends Annotation> annotation) {
        // Only superclasses are searched, so an annotation on an interface is not found.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            if (c.isAnnotationPresent(annotation)) {
                return true;
            }
        }
        return false;
    }

    /** The resource (found as Class.getResourceAsStream does); FileNotFoundException when there is none. */
    /** True when the constructor carries the annotation. */
    public static boolean isAnnotationSupported(final UberConstructor<?> constructor,
            final Class<? extends Annotation> annotation) {
        // A null constructor gives false.
        return constructor != null && constructor.getConstructor().isAnnotationPresent(annotation);
    }

    public static InputStream getResourceAsStream(final Class<?> clazz, final String name)
            throws FileNotFoundException {
        // A name without a leading '/' is resolved relative to the package of clazz, as
        // Class.getResourceAsStream does.
        final InputStream in = clazz.getResourceAsStream(name);
        if (in == null) {
            throw new FileNotFoundException("Resource not found: " + name + " (relative to " + clazz.getName() + ")");
        }
        return in;
    }

    // ------------------------------------------------------------ constructors

    /**
     * Finds the public or declared constructor with exactly these parameter types, else the first declared one
     * whose parameters accept them (e.g. a G2sDeviceIdentifier parameter for a G2sCommandDevice). The result is
     * a raw UberConstructor so that callers can assign or cast it to the constructor type they expect.
     */
    @SuppressWarnings("rawtypes")
    public static UberConstructor getConstructor(final Class<?> clazz, final Class<?>... types)
            throws ClassUtilException {
        ValidateUtils.notNull(clazz, "clazz cannot be null");
        // Null types means the no-argument constructor.
        final Class<?>[] parameterTypes = types == null ? new Class<?>[0] : types;
        final UberConstructor constructor = findConstructor(clazz, parameterTypes);
        if (constructor == null) {
            // The message uses simple names, e.g. "No constructor a.B(String,int)".
            throw new ClassUtilException("No constructor " + clazz.getName() + describe(parameterTypes));
        }
        return constructor;
    }

    /** Same as {@link #getConstructor(Class, Class...)}. */
    @SuppressWarnings("rawtypes")
    public static UberConstructor getConstructor2(final Class<?> clazz, final Class<?>... types)
            throws ClassUtilException {
        return getConstructor(clazz, types);
    }

    /**
     * Finds a constructor for the given base types: each parameter is the given type, a supertype of it
     * or a subtype of it (e.g. a panel built from a concrete device). The exact match is preferred.
     * Answers null when there is none.
     */
    @SuppressWarnings("rawtypes")
    public static UberConstructor getConstructorByBaseType(final Class<?> clazz,
            final Class<?>... types) {
        ValidateUtils.notNull(clazz, "clazz cannot be null");
        final Class<?>[] parameterTypes = types == null ? new Class<?>[0] : types;
        // An exact or assignable match is tried first. Only then is a parameter accepted that is
        // narrower than the given type; the actual argument must then be of that narrower type, or
        // newInstance fails.
        final UberConstructor constructor = findConstructor(clazz, parameterTypes);
        if (constructor != null) {
            return constructor;
        }
        for (Constructor<?> c : clazz.getDeclaredConstructors()) {
            // When several constructors qualify, the one chosen follows the order
            // getDeclaredConstructors returns, which the platform does not fix.
            if (related(c.getParameterTypes(), parameterTypes)) {
                return new UberConstructor<>(c);
            }
        }
        return null;
    }

    /** The constructor with exactly these parameter types, else the first declared one that accepts them; or null. */
    @SuppressWarnings("rawtypes")
    private static UberConstructor findConstructor(final Class<?> clazz, final Class<?>[] parameterTypes) {
        try {
            // getDeclaredConstructor needs the exact parameter types but finds any access level.
            return new UberConstructor<>(clazz.getDeclaredConstructor(parameterTypes));
        } catch (NoSuchMethodException e) {
            // fall through to a search by assignability
        }
        for (Constructor<?> c : clazz.getDeclaredConstructors()) {
            // A null given type matches any parameter, primitive ones included.
            if (accepts(c.getParameterTypes(), parameterTypes)) {
                return new UberConstructor<>(c);
            }
        }
        return null;
    }

    /** All declared constructors of a class. */
    public static List<UberConstructor<?>> getConstructors(final Class<?> clazz) {
        final List<UberConstructor<?>> result = new ArrayList<>();
        for (Constructor<?> c : clazz.getDeclaredConstructors()) {
            result.add(new UberConstructor<>(c));
        }
        return result;
    }

    /** Builds an instance through the no-argument constructor. */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(final Class<? extends T> clazz) throws ClassUtilException {
        // With no types, only a constructor with zero parameters can match, because accepts
        // compares lengths.
        return (T) getConstructor(clazz).newInstance();
    }

    /**
     * Builds an instance from one String: through the constructor that takes it (e.g. a value type), else
     * through a static {@code getInstance(String)} factory (e.g. an enum looked up by its facet).
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(final Class<? extends T> clazz, final String value) throws ClassUtilException {
        // Only enums take the factory route. Every other class needs a constructor accepting a
        // String.
        final Method factory = clazz.isEnum() ? getMethodNoException(clazz, "getInstance", String.class) : null;
        // The factory is called with a null target, so a non-static getInstance is ignored and the
        // constructor route is tried.
        if (factory != null && Modifier.isStatic(factory.getModifiers())) {
            return (T) invokeMethod(factory, null, value);
        }
        return (T) getConstructor(clazz, String.class).newInstance(value);
    }

    // ----------------------------------------------------------------- methods

    /** Finds a public method (inherited ones included) of the object's class. */
    public static Method getMethod(final Object obj, final String name, final Class<?>... types)
            throws ClassUtilException {
        ValidateUtils.notNull(obj, "obj cannot be null");
        // A Class argument is searched itself, not java.lang.Class.
        return getMethod(obj instanceof Class ? (Class<?>) obj : obj.getClass(), name, types);
    }

    /** Finds a method by name and parameter types: public ones first, then declared ones up the hierarchy. */
    public static Method getMethod(final Class<?> clazz, final String name, final Class<?>... types)
            throws ClassUtilException {
        // Null types means a method with no parameters.
        final Method method = findMethod(clazz, name, types == null ? new Class<?>[0] : types);
        if (method == null) {
            throw new ClassUtilException("No method " + clazz.getName() + "." + name + describe(types));
        }
        return method;
    }

    /** Like getMethod, but answers null when there is no such method. */
    public static Method getMethodNoException(final Object obj, final String name, final Class<?>... types) {
        if (obj == null) {
            return null;
        }
        return findMethod(obj instanceof Class ? (Class<?>) obj : obj.getClass(), name,
                types == null ? new Class<?>[0] : types);
    }

    /** Finds a method whose parameters accept the given types, or null. */
    public static Method getDeclaredMethodNoException(final Object obj, final String name, final Class<?>... types) {
        if (obj == null) {
            return null;
        }
        final Class<?>[] parameterTypes = types == null ? new Class<?>[0] : types;
        final Class<?> clazz = obj instanceof Class ? (Class<?>) obj : obj.getClass();
        // An exact signature wins. Otherwise the first assignable overload in getAllMethods order
        // is chosen, so subclass methods win.
        final Method exact = findMethod(clazz, name, parameterTypes);
        if (exact != null) {
            return exact;
        }
        for (Method m : getAllMethods(clazz)) {
            if (m.getName().equals(name) && accepts(m.getParameterTypes(), parameterTypes)) {
                // Found methods may be private, so access is opened before they are returned.
                m.setAccessible(true);
                return m;
            }
        }
        return null;
    }

    /** All methods of the object's class and its superclasses (declared, any access), subclasses first. */
    public static Collection<Method> getAllMethods(final Object obj) {
        // A Class argument is scanned itself. A null obj throws NullPointerException.
        final Class<?> clazz = obj instanceof Class ? (Class<?>) obj : obj.getClass();
        final Map<String, Method> result = new LinkedHashMap<>();
        // The walk stops before Object; Object's public methods still come in through getMethods
        // below.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                // Bridge and synthetic methods are skipped, so a covariant override appears once,
                // with its real signature.
                if (m.isSynthetic() || m.isBridge()) {
                    continue;
                }
                // The key is the name plus simple parameter type names, e.g. "run(String,int)".
                // putIfAbsent keeps the subclass version of an override.
                result.putIfAbsent(m.getName() + describe(m.getParameterTypes()), m);
            }
        }
        // This adds public methods declared only on interfaces (default methods) and on Object,
        // after the class hierarchy.
        for (Method m : clazz.getMethods()) {
            result.putIfAbsent(m.getName() + describe(m.getParameterTypes()), m);
        }
        return new ArrayList<>(result.values());
    }

    /** The public methods of that name among getAllMethods, as the overloads that a jump table dispatches to. */
    public static Collection<Method> getAllMethodsByName(final Object obj, final String name) {
        final List<Method> result = new ArrayList<>();
        for (Method m : getAllMethods(obj)) {
            if (m.getName().equals(name) && Modifier.isPublic(m.getModifiers())) {
                result.add(m);
            }
        }
        return result;
    }

    /** Calls a method and answers its result; an exception thrown by the method is wrapped in a ClassUtilException. */
    @SuppressWarnings("unchecked")
    public static <T> T invokeMethod(final Method method, final Object target, final Object... args)
            throws ClassUtilException {
        ValidateUtils.notNull(method, "method cannot be null");
        try {
            // Opened before the call, so non-public methods returned by the finders can be
            // invoked.
            method.setAccessible(true);
            // Null args means no arguments here, unlike UberConstructor.newInstance.
            return (T) method.invoke(target, args == null ? new Object[0] : args);
        } catch (InvocationTargetException e) {
            // The method's own exception becomes the cause, not the reflective wrapper.
            final Throwable cause = e.getCause() == null ? e : e.getCause();
            throw new ClassUtilException("Method " + method.getName() + " threw " + cause, cause);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new ClassUtilException("Cannot call " + method + ": " + e, e);
        }
    }

    public static <T> T invokeStaticMethod(final Method method, final Object... args) throws ClassUtilException {
        // Checked first, because the call below uses a null target.
        if (!Modifier.isStatic(method.getModifiers())) {
            throw new ClassUtilException("Method is not static: " + method);
        }
        return invokeMethod(method, null, args);
    }

    /** Calls the static no-argument method of that name; IllegalArgumentException when that fails. */
    public static <T> T invokeStaticMethod(final Class<?> clazz, final String name) {
        try {
            // The checked failure becomes unchecked for callers that cannot handle
            // ClassUtilException.
            return invokeStaticMethod(getMethod(clazz, name), new Object[0]);
        } catch (ClassUtilException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ fields

    /** Finds a field (static when obj is a Class) up the class hierarchy. */
    public static UberField getField(final Object obj, final String name) throws ClassUtilException {
        // A Class argument asks for a static field. A null obj throws NullPointerException.
        final boolean isClass = obj instanceof Class;
        final Class<?> clazz = isClass ? (Class<?>) obj : obj.getClass();
        // The first declaration found wins, so a subclass field hides a superclass field of the
        // same name.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                final Field f = c.getDeclaredField(name);
                // An instance field found through a Class is an error and is not skipped. The
                // exception is not caught by the loop.
                if (isClass && !Modifier.isStatic(f.getModifiers())) {
                    throw new ClassUtilException("Field " + name + " of " + clazz.getName() + " is not static");
                }
                return new UberField(f, isClass ? null : obj);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new ClassUtilException("No field " + name + " in " + clazz.getName());
    }

    /** Reads a bean property through its getter (getX or isX); null when there is none or it fails. */
    public static Object getProperty(final Object obj, final String name) {
        if (obj == null || name == null || name.isEmpty()) {
            return null;
        }
        // Only the first letter is upper-cased: "count" tries getCount, then isCount.
        final String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method getter = getMethodNoException(obj, "get" + suffix);
        if (getter == null) {
            getter = getMethodNoException(obj, "is" + suffix);
        }
        try {
            // A getter that throws gives null, the same as having no getter.
            return getter == null ? null : invokeMethod(getter, obj);
        } catch (ClassUtilException e) {
            return null;
        }
    }

    // ----------------------------------------------------------------- private

    private static Method findMethod(final Class<?> clazz, final String name, final Class<?>[] types) {
        try {
            // Public methods, inherited and interface ones included, are tried first. Any failure
            // falls through to the declared search.
            final Method m = clazz.getMethod(name, types);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException | SecurityException e) {
            // look at the declared ones
        } catch (RuntimeException e) {
            // inaccessible (module rules): look at the declared ones
        }
        // The declared search reaches private and protected methods up the superclass chain, but
        // not interfaces.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                final Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // try the superclass
            }
        }
        return null;
    }

    private static boolean accepts(final Class<?>[] parameters, final Class<?>[] given) {
        if (parameters.length != given.length) {
            return false;
        }
        for (int i = 0; i < parameters.length; i++) {
            // A null given type matches anything. Wrapping lets an int parameter accept Integer
            // and an Integer parameter accept int.
            if (given[i] != null && !wrap(parameters[i]).isAssignableFrom(wrap(given[i]))) {
                return false;
            }
        }
        return true;
    }

    private static boolean related(final Class<?>[] parameters, final Class<?>[] given) {
        if (parameters.length != given.length) {
            return false;
        }
        for (int i = 0; i < parameters.length; i++) {
            final Class<?> p = wrap(parameters[i]);
            // A null given type is compared as equal to the parameter.
            final Class<?> g = given[i] == null ? p : wrap(given[i]);
            // Assignability in either direction passes, so the parameter may be narrower or wider
            // than the given type.
            if (!p.isAssignableFrom(g) && !g.isAssignableFrom(p)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(final Class<?> c) {
        if (!c.isPrimitive()) {
            return c;
        }
        if (c == Integer.TYPE) {
            return Integer.class;
        }
        if (c == Long.TYPE) {
            return Long.class;
        }
        if (c == Boolean.TYPE) {
            return Boolean.class;
        }
        if (c == Double.TYPE) {
            return Double.class;
        }
        if (c == Float.TYPE) {
            return Float.class;
        }
        if (c == Short.TYPE) {
            return Short.class;
        }
        if (c == Byte.TYPE) {
            return Byte.class;
        }
        if (c == Character.TYPE) {
            return Character.class;
        }
        // Among primitives only void is left.
        return Void.class;
    }

    private static String describe(final Class<?>[] types) {
        final StringBuilder sb = new StringBuilder("(");
        if (types != null) {
            for (int i = 0; i < types.length; i++) {
                // A null type shows as "null", e.g. "(String,null)".
                sb.append(i == 0 ? "" : ",").append(types[i] == null ? "null" : types[i].getSimpleName());
            }
        }
        return sb.append(')').toString();
    }
}
