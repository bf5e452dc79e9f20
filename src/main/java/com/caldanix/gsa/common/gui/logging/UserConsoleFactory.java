package com.caldanix.gsa.common.gui.logging;

import org.apache.logging.log4j.Level;

import uber.prime.logger.UserLogFacade;

/**
 * Holds the user console: the events of the {@code user} logger ({@link UserLogFacade}).
 */
public final class UserConsoleFactory {

    private static volatile PnlUserConsole userConsole;

    private UserConsoleFactory() {
    }

    /**
     * Creates the console, once, and attaches it to the user logger.
     *
     * @param queueSize the most events it keeps
     */
    public static synchronized void init(final int queueSize) {
        if (userConsole == null) {
            final PnlUserConsole console = new PnlUserConsole(queueSize);
            // Attached to the user logger only, with no threshold: its events and those of loggers
            // under it come at every level, while other loggers' events do not.
            LoggerUtils.attach("user-console", Level.ALL, UserLogFacade.USER_LOGGER_NAME, console);
            // Assigned after attaching; later calls keep the first console and its queue size.
            userConsole = console;
        }
    }

    /** The console, or null before {@link #init(int)}. */
    public static PnlUserConsole getUserConsole() {
        return userConsole;
    }
}
