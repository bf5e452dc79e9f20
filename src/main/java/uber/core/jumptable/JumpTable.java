package uber.core.jumptable;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import uber.prime.exceptions.UberRuntimeException;

/**
 * Dispatches a lookup key to the method of a source object that is marked with
 * {@link JumpMethod} for that key. The table is built once from the source's public methods.
 */
public class JumpTable {

    /**
     * Marks a public method as the target for a lookup key.
     */
    @Documented
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface JumpMethod {

        /** The key that selects this method. */
        String lookupKey();
    }

    /**
     * Calls the method chosen for a key, supplying the arguments it needs.
     */
    public interface JumpInvoker {

        /** Calls the method on the source. */
        void invoke(Method method, Object source) throws JumpTableException;
    }

    /**
     * Raised when the chosen method cannot be called or fails.
     */
    public static class JumpTableException extends Exception {

        private static final long serialVersionUID = 1L;

        public JumpTableException(final Throwable cause) {
            super(cause);
        }
    }

    private final Object source;

    /**
     * Each key maps to exactly one method; a duplicate makes the constructor throw.
     */
    private final Map<String, Method> methods = new HashMap<>();

    /**
     * Builds the table from the public methods of the source marked with {@link JumpMethod}.
     *
     * @throws IllegalArgumentException when two methods claim the same key
     */
    public JumpTable(final Object source) {
        if (source == null) {
            throw new IllegalArgumentException("source cannot be null");
        }
        this.source = source;
        // getMethods yields public methods, inherited ones included; a marked method that is not
        // public is never registered.
        for (final Method method : source.getClass().getMethods()) {
            final JumpMethod jumpMethod = method.getAnnotation(JumpMethod.class);
            if (jumpMethod == null) {
                continue;
            }
            // Stores first, then checks what the key held before.
            final Method previous = this.methods.put(jumpMethod.lookupKey(), method);
            // The same Method seen again is accepted; two different methods claiming one key are
            // rejected.
            if (previous != null && !previous.equals(method)) {
                throw new IllegalArgumentException("The lookup key " + jumpMethod.lookupKey() + " is claimed by both "
                        + previous.getName() + " and " + method.getName());
            }
        }
    }

    /**
     * Calls the method registered for the key through the invoker.
     *
     * @return false when no method is registered for the key
     * @throws UberRuntimeException when the invoker fails
     */
    public boolean jump(final String lookupKey, final JumpInvoker invoker) {
        final Method method = this.methods.get(lookupKey);
        if (method == null) {
            // An unknown key is not an error; the caller decides what to do.
            return false;
        }
        try {
            // The invoker chooses the arguments; the table supplies only the method and the
            // source.
            invoker.invoke(method, this.source);
        } catch (final JumpTableException e) {
            // Only the checked JumpTableException is wrapped; runtime exceptions from the invoker
            // pass through unchanged.
            throw new UberRuntimeException(e, "Jump to %s for key %s failed", method.getName(), lookupKey);
        }
        return true;
    }
}
