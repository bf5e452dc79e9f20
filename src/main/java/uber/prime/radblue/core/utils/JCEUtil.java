package uber.prime.radblue.core.utils;

import uber.prime.exceptions.UberException;

/**
 * Holder of the failure type of the framework's Java Cryptography Extension helpers.
 */
public final class JCEUtil {

    /**
     * No instances; the class only holds the nested exception type.
     */
    private JCEUtil() {
    }

    /** Thrown when a cryptographic computation (digest, MAC, cipher) cannot be done. */
    public static class JCEUtilsException extends UberException {

        /**
         * Exceptions are Serializable, so a fixed serialVersionUID keeps the serialized form
         * stable.
         */
        private static final long serialVersionUID = 1L;

        public JCEUtilsException(final String message) {
            super(message);
        }

        public JCEUtilsException(final Throwable cause, final String format, final Object... args) {
            super(cause, format, args);
        }
    }
}
