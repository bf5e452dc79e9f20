package uber.prime.types;

/**
 * An enumeration constant with a facet: the text that stands for it in XML and protocol messages.
 */
public interface UberEnum {

    /** The text that stands for this constant in XML and protocol messages. */
    String getFacet();
}
