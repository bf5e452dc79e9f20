package uber.prime.types;

/**
 * A value that can describe itself in text meant for people (logs, GUI).
 */
public interface Displayable {

    /** The text shown to people for this value. */
    String toDisplayable();
}
