package uber.prime.types.jmx;

import uber.prime.exceptions.UberException;

/**
 * Thrown when an MXBean cannot be published on, or removed from, the platform MBean server.
 */
public class UberJMXBeanException extends UberException {

    private static final long serialVersionUID = 1L;

    public UberJMXBeanException(final Throwable cause, final String format, final Object... args) {
        super(cause, format, args);
    }
}
