package uber.prime.types;

/**
 * An object that can describe itself in a plain sentence.
 */
public interface UberObject {

    /** A plain-language description of this object. */
    String toNaturalString();
}
