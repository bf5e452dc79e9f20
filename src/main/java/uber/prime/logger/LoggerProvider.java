package uber.prime.logger;

/**
 * A base class that gives its subclasses the ModernLogger methods, delegating to a logger
 * chosen at construction.
 */
public class LoggerProvider implements ModernLogger {

    private final ModernLogger logger;

    /** Logs through the given logger. */
    public LoggerProvider(final ModernLogger logger) {
        this.logger = logger == null ? LoggerFacade.getInstance() : logger;
    }

    /** Logs through the same logger as the given provider. */
    public LoggerProvider(final LoggerProvider provider) {
        this(provider == null ? null : provider.getLogger());
    }

    /** Logs through a logger named after the class. */
    public LoggerProvider(final Class<?> clazz) {
        this(LoggerFacade.getInstanceByClassName(clazz));
    }

    /** Logs through a logger named after the class, its messages carrying the component title. */
    public LoggerProvider(final Class<?> clazz, final String component) {
        this(LoggerFacade.getInstanceByClassName(clazz, component));
    }

    /** The logger this provider delegates to. */
    public ModernLogger getLogger() {
        return this.logger;
    }

    @Override
    public void debugf(final String format, final Object... args) {
        this.logger.debugf(format, args);
    }

    @Override
    public void debugf(final Throwable t, final String format, final Object... args) {
        this.logger.debugf(t, format, args);
    }

    @Override
    public void infof(final String format, final Object... args) {
        this.logger.infof(format, args);
    }

    @Override
    public void infof(final Throwable t, final String format, final Object... args) {
        this.logger.infof(t, format, args);
    }

    @Override
    public void warnf(final String format, final Object... args) {
        this.logger.warnf(format, args);
    }

    @Override
    public void warnf(final Throwable t, final String format, final Object... args) {
        this.logger.warnf(t, format, args);
    }

    @Override
    public void errorf(final String format, final Object... args) {
        this.logger.errorf(format, args);
    }

    @Override
    public void errorf(final Throwable t, final String format, final Object... args) {
        this.logger.errorf(t, format, args);
    }

    @Override
    public void fatalf(final String format, final Object... args) {
        this.logger.fatalf(format, args);
    }

    @Override
    public void fatalf(final Throwable t, final String format, final Object... args) {
        this.logger.fatalf(t, format, args);
    }

    @Override
    public boolean isDebugEnabled() {
        return this.logger.isDebugEnabled();
    }
}
