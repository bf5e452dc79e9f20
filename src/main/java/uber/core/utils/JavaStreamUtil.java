package uber.core.utils;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Adapters that let code throwing checked exceptions be used as a standard Supplier or
 * Function; a checked exception is rethrown wrapped in a RuntimeException.
 */
public final class JavaStreamUtil {

    private JavaStreamUtil() {
    }

    /** A supplier that may throw a checked exception. */
    @FunctionalInterface
    public interface CheckedSupplier<T> {
        T get() throws Exception;
    }

    /** A function that may throw a checked exception. */
    @FunctionalInterface
    public interface CheckedFunction<T, R> {
        R apply(T value) throws Exception;
    }

    /** The supplier as a standard Supplier. */
    public static <T> Supplier<T> supplierWrapper(final CheckedSupplier<T> supplier) {
        return () -> {
            try {
                return supplier.get();
            } catch (final RuntimeException e) {
                // Runtime exceptions are rethrown as they are, so they are never wrapped twice.
                throw e;
            } catch (final Exception e) {
                // Callers recover the checked exception through getCause().
                throw new RuntimeException(e);
            }
        };
    }

    /** The function as a standard Function. */
    public static <T, R> Function<T, R> functionWrapper(final CheckedFunction<T, R> function) {
        return value -> {
            try {
                return function.apply(value);
            } catch (final RuntimeException e) {
                // As in supplierWrapper: runtime exceptions pass through unwrapped.
                throw e;
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        };
    }
}
