package uber.prime.logger;

import java.util.Arrays;
import java.util.IllegalFormatException;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uber.prime.types.Displayable;

/**
 * The ModernLogger that formats its messages with String.format and hands them to a log4j 2 logger,
 * prefixed by the component title when one is given.
 */
final class Log4jModernLogger implements ModernLogger {

    private final Logger logger;
    private final String prefix;

    Log4jModernLogger(final String loggerName, final String title) {
        this.logger = LogManager.getLogger(loggerName);
        this.prefix = (title == null || title.isEmpty()) ? "" : "[" + title + "] ";
    }

    /**
     * Formats a pattern with its arguments, a Displayable one shown by its toDisplayable(); a pattern that does not
     * fit them is kept with the arguments appended.
     */
    static String format(final String format, final Object... args) {
        final String text = String.valueOf(format);
        if (args == null || args.length == 0) {
            return text;
        }
        final Object[] shown = Arrays.stream(args)
                .map(a -> (a instanceof Displayable) ? ((Displayable) a).toDisplayable() : a).toArray();
        try {
            return String.format(text, shown);
        } catch (IllegalFormatException e) {
            return text + " " + Arrays.deepToString(shown);
        }
    }

    private void log(final Level level, final Throwable t, final String format, final Object... args) {
        if (this.logger.isEnabled(level)) {
            this.logger.log(level, this.prefix + format(format, args), t);
        }
    }

    @Override
    public void debugf(final String format, final Object... args) {
        log(Level.DEBUG, null, format, args);
    }

    @Override
    public void debugf(final Throwable t, final String format, final Object... args) {
        log(Level.DEBUG, t, format, args);
    }

    @Override
    public void infof(final String format, final Object... args) {
        log(Level.INFO, null, format, args);
    }

    @Override
    public void infof(final Throwable t, final String format, final Object... args) {
        log(Level.INFO, t, format, args);
    }

    @Override
    public void warnf(final String format, final Object... args) {
        log(Level.WARN, null, format, args);
    }

    @Override
    public void warnf(final Throwable t, final String format, final Object... args) {
        log(Level.WARN, t, format, args);
    }

    @Override
    public void errorf(final String format, final Object... args) {
        log(Level.ERROR, null, format, args);
    }

    @Override
    public void errorf(final Throwable t, final String format, final Object... args) {
        log(Level.ERROR, t, format, args);
    }

    @Override
    public void fatalf(final String format, final Object... args) {
        log(Level.FATAL, null, format, args);
    }

    @Override
    public void fatalf(final Throwable t, final String format, final Object... args) {
        log(Level.FATAL, t, format, args);
    }

    @Override
    public boolean isDebugEnabled() {
        return this.logger.isDebugEnabled();
    }
}
