package uber.prime.utils;

import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Access to the JVM system properties, with typed defaults.
 */
public final class PropertiesUtil {

    private PropertiesUtil() {
    }

    /** The system property, or null when it is not defined. */
    public static String getProperty(final String name) {
        return System.getProperty(name);
    }

    public static String getProperty(final String name, final String defaultValue) {
        return System.getProperty(name, defaultValue);
    }

    /** The property read as true/false; defaultValue when it is not defined. */
    public static boolean getProperty(final String name, final boolean defaultValue) {
        final String value = System.getProperty(name);
        // Only "true", in any case, reads as true. "yes" or "1" read as false, not as
        // defaultValue.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    /** The property read as an int; defaultValue when it is not defined or not a number. */
    public static int getProperty(final String name, final int defaultValue) {
        final String value = System.getProperty(name);
        try {
            // Spaces around the number are trimmed; a value out of the int range gives
            // defaultValue.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The property read as a long; defaultValue when it is not defined or not a number. */
    public static long getProperty(final String name, final long defaultValue) {
        final String value = System.getProperty(name);
        try {
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isPropertyDefined(final String name) {
        return System.getProperty(name) != null;
    }

    /** Sets a system property; a null value removes it. */
    public static void setProperty(final String name, final String value) {
        if (value == null) {
            // System.setProperty throws on a null value, so null clears the property instead.
            System.clearProperty(name);
        } else {
            System.setProperty(name, value);
        }
    }

    /** The shared system property table itself. */
    public static Properties getProperties() {
        // Changing the returned table changes the JVM's system properties.
        return System.getProperties();
    }

    /** A copy of the system properties sorted by name. */
    public static SortedMap<String, String> getPropertiesSorted() {
        final SortedMap<String, String> result = new TreeMap<>();
        final Properties props = System.getProperties();
        // stringPropertyNames skips entries whose key or value is not a String.
        for (String name : props.stringPropertyNames()) {
            result.put(name, props.getProperty(name));
        }
        return result;
    }

    /** A copy of the system properties. */
    public static Properties cloneSystemProperties() {
        final Properties result = new Properties();
        // A later put or remove on either table does not affect the other.
        result.putAll(System.getProperties());
        return result;
    }

    public static Properties newProperties() {
        return new Properties();
    }

    /** The user name (user.name), or defaultValue when unknown. */
    public static String getUsername(final String defaultValue) {
        final String name = System.getProperty("user.name");
        // An empty user.name also gives defaultValue.
        return name == null || name.isEmpty() ? defaultValue : name;
    }
}
