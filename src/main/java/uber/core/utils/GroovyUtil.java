package uber.core.utils;

import groovy.lang.Binding;

/**
 * Groovy helpers.
 */
public final class GroovyUtil {

    private GroovyUtil() {
    }

    /** A new, empty variable binding for a Groovy shell or console. */
    public static Binding newBinding() {
        // Each call gives a fresh binding, so variables set by one script are not seen by another.
        return new Binding();
    }
}
