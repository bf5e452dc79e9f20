package uber.prime.types;

/**
 * A holder of a number of items that can tell its size.
 */
public interface UberCollection {

    int getSize();

    boolean isEmpty();
}
