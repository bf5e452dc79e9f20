package uber.core.utils;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.logging.log4j.message.MessageFormatMessage;

/**
 * Routes java.util.logging (used by some libraries) into Log4j, so all output goes through one
 * configuration.
 */
public final class JavaLoggingUtil {

    private JavaLoggingUtil() {
    }

    /** Replaces the JUL handlers with one that forwards every record to the Log4j logger of the same name. */
    public static void reconfigure() {
        // Removes every JUL handler, the default console handler included, so records are not
        // printed twice.
        LogManager.getLogManager().reset();
        final Logger root = Logger.getLogger("");
        // Loggers without a level of their own inherit INFO, so their CONFIG, FINE and finer
        // records are dropped before reaching the handler.
        root.setLevel(Level.INFO);
        root.addHandler(new Log4jHandler());
    }

    /**
     * Forwards JUL records to Log4j.
     */
    private static final class Log4jHandler extends Handler {

        @Override
        public void publish(final LogRecord record) {
            if (record == null) {
                return;
            }
            // The JUL root logger may have a null name; "" selects the Log4j root logger.
            final String name = record.getLoggerName() == null ? "" : record.getLoggerName();
            final org.apache.logging.log4j.Logger logger = org.apache.logging.log4j.LogManager.getLogger(name);
            final String text = record.getMessage() == null ? "" : record.getMessage();
            final Object[] parameters = record.getParameters();
            // JUL parameters use {0}-style placeholders, hence MessageFormatMessage. Without
            // parameters the text is used as it stands and its braces are not interpreted.
            final org.apache.logging.log4j.message.Message message = parameters == null || parameters.length == 0
                    ? logger.getMessageFactory().newMessage(text)
                    : new MessageFormatMessage(text, parameters);
            logger.log(toLog4j(record.getLevel()), message, record.getThrown());
        }

        @Override
        public void flush() {
            // Log4j flushes its own appenders
        }

        @Override
        public void close() {
            // nothing held
        }

        /**
         * Maps by numeric value, so custom levels fall into the nearest band. SEVERE becomes
         * ERROR, WARNING becomes WARN, INFO stays INFO, CONFIG and FINE become DEBUG, FINER and
         * FINEST become TRACE.
         */
        private static org.apache.logging.log4j.Level toLog4j(final Level level) {
            final int value = level.intValue();
            if (value >= Level.SEVERE.intValue()) {
                return org.apache.logging.log4j.Level.ERROR;
            }
            if (value >= Level.WARNING.intValue()) {
                return org.apache.logging.log4j.Level.WARN;
            }
            if (value >= Level.INFO.intValue()) {
                return org.apache.logging.log4j.Level.INFO;
            }
            if (value >= Level.FINE.intValue()) {
                return org.apache.logging.log4j.Level.DEBUG;
            }
            return org.apache.logging.log4j.Level.TRACE;
        }
    }
}
