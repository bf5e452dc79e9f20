package uber.prime.utils.xml;

/**
 * Thrown when an object cannot be read from or written to XML.
 */
public class XmlSerializationException extends Exception {

    private static final long serialVersionUID = 1L;

    public XmlSerializationException(final String message) {
        super(message);
    }

    public XmlSerializationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public XmlSerializationException(final Throwable cause) {
        super(cause);
    }
}
