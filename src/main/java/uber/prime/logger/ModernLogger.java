package uber.prime.logger;

/**
 * A logger whose methods take a String.format pattern and its arguments, optionally preceded by a throwable.
 */
public interface ModernLogger {

    void debugf(String format, Object... args);

    void debugf(Throwable t, String format, Object... args);

    void infof(String format, Object... args);

    void infof(Throwable t, String format, Object... args);

    void warnf(String format, Object... args);

    void warnf(Throwable t, String format, Object... args);

    void errorf(String format, Object... args);

    void errorf(Throwable t, String format, Object... args);

    void fatalf(String format, Object... args);

    void fatalf(Throwable t, String format, Object... args);

    boolean isDebugEnabled();
}
