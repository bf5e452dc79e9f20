package uber.prime.logger;

/**
 * Static access to the framework's loggers: factories for ModernLogger instances and
 * String.format-style logging methods on the default logger.
 */
public final class LoggerFacade {

    /** The name of the logger used by the static methods. */
    public static final String DEFAULT_LOGGER_NAME = "uber";

    private static final ModernLogger DEFAULT = new Log4jModernLogger(DEFAULT_LOGGER_NAME, "");

    private LoggerFacade() {
    }

    /** The default logger. */
    public static ModernLogger getInstance() {
        return DEFAULT;
    }

    /** A logger named after the class. */
    public static ModernLogger getInstance(final Class<?> clazz) {
        return getInstanceByClassName(clazz);
    }

    /** A logger of the given name whose messages carry the given title. */
    public static ModernLogger getInstance(final String name, final String title) {
        return new Log4jModernLogger(name, title);
    }

    /** A logger named after the class. */
    public static ModernLogger getInstanceByClassName(final Class<?> clazz) {
        return new Log4jModernLogger(clazz.getName(), "");
    }

    /** A logger named after the class whose messages carry the component title. */
    public static ModernLogger getInstanceByClassName(final Class<?> clazz, final String title) {
        return new Log4jModernLogger(clazz.getName(), title);
    }

    /** A logger that discards everything. */
    public static ModernLogger newNullLogger() {
        return new NullLogger();
    }

    public static boolean isDebugEnabled() {
        return DEFAULT.isDebugEnabled();
    }

    public static void debugf(final String format, final Object... args) {
        DEFAULT.debugf(format, args);
    }

    public static void debugf(final Throwable t, final String format, final Object... args) {
        DEFAULT.debugf(t, format, args);
    }

    public static void infof(final String format, final Object... args) {
        DEFAULT.infof(format, args);
    }

    public static void infof(final Throwable t, final String format, final Object... args) {
        DEFAULT.infof(t, format, args);
    }

    public static void warnf(final String format, final Object... args) {
        DEFAULT.warnf(format, args);
    }

    public static void warnf(final Throwable t, final String format, final Object... args) {
        DEFAULT.warnf(t, format, args);
    }

    public static void errorf(final String format, final Object... args) {
        DEFAULT.errorf(format, args);
    }

    public static void errorf(final Throwable t, final String format, final Object... args) {
        DEFAULT.errorf(t, format, args);
    }

    public static void fatalf(final String format, final Object... args) {
        DEFAULT.fatalf(format, args);
    }

    public static void fatalf(final Throwable t, final String format, final Object... args) {
        DEFAULT.fatalf(t, format, args);
    }
}
