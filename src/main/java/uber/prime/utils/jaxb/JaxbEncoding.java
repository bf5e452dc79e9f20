package uber.prime.utils.jaxb;

/**
 * How an attribute value is encoded in the XML text.
 */
public enum JaxbEncoding {
    /** The text is the value. */
    NONE,
    /** The text is the value's bytes in Base64. */
    BASE64
}
