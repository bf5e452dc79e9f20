package uber.prime.utils;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A value that may be missing (like java.util.Optional, with isMissing()).
 */
public final class UberOptional<T> {

    /**
     * One shared instance stands for every empty value, so empty() == ofNullable(null).
     */
    private static final UberOptional<?> EMPTY = new UberOptional<>(null);

    private final T value;

    private UberOptional(final T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> UberOptional<T> empty() {
        // The unchecked cast is sound because the shared instance holds no value of any type.
        return (UberOptional<T>) EMPTY;
    }

    /** An optional holding value, which cannot be null. */
    public static <T> UberOptional<T> of(final T value) {
        return new UberOptional<>(Objects.requireNonNull(value, "value cannot be null"));
    }

    public static <T> UberOptional<T> ofNullable(final T value) {
        return value == null ? empty() : new UberOptional<>(value);
    }

    /** The value, or null when it is missing (callers test the result against null). */
    public T get() {
        // Unlike Optional.get, a missing value answers null instead of throwing.
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public boolean isMissing() {
        return value == null;
    }

    public void ifPresent(final Consumer<? super T> action) {
        if (value != null) {
            action.accept(value);
        }
    }

    /** Runs action with the value, or otherwise when it is missing. */
    public void ifPresent(final Consumer<? super T> action, final Runnable otherwise) {
        if (value != null) {
            action.accept(value);
        } else {
            otherwise.run();
        }
    }

    /** The value, or other when it is missing. */
    public T orElse(final T other) {
        return value == null ? other : value;
    }

    /** The value, or throws the supplied exception when it is missing. */
    public <X extends Throwable> T orElseThrow(final java.util.function.Supplier<? extends X> exception) throws X {
        if (value == null) {
            throw exception.get();
        }
        return value;
    }

    public <U> UberOptional<U> map(final Function<? super T, ? extends U> mapper) {
        // The mapper runs only when a value is present. A mapper that answers null gives empty.
        return value == null ? empty() : ofNullable(mapper.apply(value));
    }

    @Override
    public boolean equals(final Object o) {
        // Equality is by value alone, so all empties are equal.
        return o instanceof UberOptional && Objects.equals(value, ((UberOptional<?>) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value == null ? "UberOptional.empty" : "UberOptional[" + value + "]";
    }
}
