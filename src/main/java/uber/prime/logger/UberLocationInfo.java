package uber.prime.logger;

/**
 * Where in the code a log message was written.
 */
public interface UberLocationInfo {

    String getClassName();

    String getMethodName();

    String getFileName();

    /** The line number; -1 when not known. */
    int getLineNumber();
}
