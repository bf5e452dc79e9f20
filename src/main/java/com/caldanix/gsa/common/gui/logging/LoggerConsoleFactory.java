package com.caldanix.gsa.common.gui.logging;

import org.apache.logging.log4j.Level;

/**
 * Holds the application's logger console: the events of every log4j logger.
 */
public final class LoggerConsoleFactory {

    private static volatile PnlLoggerConsole loggerConsole;

    private LoggerConsoleFactory() {
    }

    /**
     * Creates the console, once, and attaches it to log4j.
     *
     * @param queueSize the most events it keeps
     */
    public static synchronized void init(final int queueSize) {
        if (loggerConsole == null) {
            final PnlLoggerConsole console = new PnlLoggerConsole(queueSize);
            // Attached to the root logger with no threshold, so it gets events of every level from
            // every logger.
            LoggerUtils.attach("logger-console", Level.ALL, null, console);
            // Assigned after attaching; later calls keep the first console and its queue size.
            loggerConsole = console;
        }
    }

    /** The console, or null before {@link #init(int)}. */
    public static PnlLoggerConsole getLoggerConsole() {
        return loggerConsole;
    }
}
