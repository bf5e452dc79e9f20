package uber.prime.exceptions;

/**
 * An exception made only to record where it was created: passed as a cause, its stack trace
 * shows the code location that reported a problem.
 */
public class UberLocationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UberLocationException() {
        super("location");
    }
}
