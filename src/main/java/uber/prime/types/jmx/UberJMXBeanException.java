package uber.prime.types.jmx;

import uber.prime.exceptions.UberRuntimeException;

/**
 * Thrown when an MXBean cannot be published on, or removed from, the platform MBean server. It is unchecked:
 * publishing and removing are declared to throw it, and callers that can report the failure catch it.
 */
public class UberJMXBeanException extends UberRuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The JMX failure is passed on as the cause, along with the formatted message.
     */
    public UberJMXBeanException(final Throwable cause, final String format, final Object... args) {
        super(cause, format, args);
    }
}
