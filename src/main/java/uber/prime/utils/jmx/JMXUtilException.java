package uber.prime.utils.jmx;

/**
 * Thrown when an MBean cannot be published, removed or reached.
 */
public class JMXUtilException extends Exception {

    private static final long serialVersionUID = 1L;

    public JMXUtilException(final String message) {
        super(message);
    }

    public JMXUtilException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
