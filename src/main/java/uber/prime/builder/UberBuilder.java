package uber.prime.builder;

/**
 * A builder that makes an instance of T once its values are set.
 *
 * @param <T> the type built
 */
public interface UberBuilder<T> {

    /**
     * Called once the values are set; returns the built instance.
     */
    T build();
}
