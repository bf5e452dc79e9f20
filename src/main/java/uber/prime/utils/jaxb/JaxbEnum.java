package uber.prime.utils.jaxb;

/**
 * An enum whose XML text differs from its constant name.
 */
public interface JaxbEnum {

    /** The XML text of the constant. */
    String value();
}
