package uber.core.utils;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Helpers over the user preferences store: one node per class package and identifier.
 */
public final class PreferencesUtil {

    private PreferencesUtil() {
    }

    /** The user node of the class's package, child node named by the identifier. */
    public static Preferences findNode(final Class<?> clazz, final String identifier) {
        // The package name sets the node path, so every class of one package shares the same
        // parent node.
        return Preferences.userNodeForPackage(clazz).node(nodeName(identifier));
    }

    /** The text stored under the key, or the default. */
    public static String getValue(final Preferences node, final String key, final String defaultValue) {
        return node.get(key, defaultValue);
    }

    /** Stores the text under the key and writes the node out. */
    public static void putValue(final Preferences node, final String key, final String value) {
        node.put(key, value);
        // Writes to the backing store right away rather than whenever the store chooses.
        flush(node);
    }

    /** The number stored under the key in the class/identifier node, or the default. */
    public static long getValue(final Class<?> clazz, final String identifier, final String key, final long defaultValue) {
        // Gives the default when the key is missing or its text is not a number.
        return findNode(clazz, identifier).getLong(key, defaultValue);
    }

    /** Stores the number under the key in the class/identifier node and writes the node out. */
    public static void putValue(final Class<?> clazz, final String identifier, final String key, final long value) {
        final Preferences node = findNode(clazz, identifier);
        node.putLong(key, value);
        flush(node);
    }

    /** Node names may not contain '/' and are limited in length. */
    private static String nodeName(final String identifier) {
        // Null or empty becomes "default". '/' separates path levels, so "a/b" becomes node "a_b"
        // rather than two nested nodes.
        String name = identifier == null || identifier.isEmpty() ? "default" : identifier.replace('/', '_');
        if (name.length() > Preferences.MAX_NAME_LENGTH) {
            // Truncated identifiers that share their first MAX_NAME_LENGTH characters end up in
            // the same node.
            name = name.substring(0, Preferences.MAX_NAME_LENGTH);
        }
        return name;
    }

    private static void flush(final Preferences node) {
        try {
            node.flush();
        } catch (final BackingStoreException e) {
            // Turned into an unchecked exception so the put methods declare none.
            throw new IllegalStateException("Unable to write preferences node " + node.absolutePath(), e);
        }
    }
}
