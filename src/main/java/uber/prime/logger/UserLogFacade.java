package uber.prime.logger;

/**
 * Static String.format-style logging to the "user" logger: messages meant for the person using
 * the program (a GUI console or user log), as opposed to the diagnostic log.
 */
public final class UserLogFacade {

    /** The name of the logger behind this facade. */
    public static final String USER_LOGGER_NAME = "user";

    private static final ModernLogger LOGGER = LoggerFacade.getInstance(USER_LOGGER_NAME, "");

    private UserLogFacade() {
    }

    public static void debugf(final String format, final Object... args) {
        LOGGER.debugf(format, args);
    }

    public static void infof(final String format, final Object... args) {
        LOGGER.infof(format, args);
    }

    public static void warnf(final String format, final Object... args) {
        LOGGER.warnf(format, args);
    }

    public static void errorf(final String format, final Object... args) {
        LOGGER.errorf(format, args);
    }

    public static void errorf(final Throwable t, final String format, final Object... args) {
        LOGGER.errorf(t, format, args);
    }
}
