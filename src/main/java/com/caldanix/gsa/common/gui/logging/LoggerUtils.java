package com.caldanix.gsa.common.gui.logging;

import com.caldanix.common.gui.dialogs.DialogFacade;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.filter.ThresholdFilter;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.RendezvousAppender;

/**
 * The log4j helpers of the consoles: attach a console to the loggers, and empty the log files.
 */
public final class LoggerUtils {

    private LoggerUtils() {
    }

    /**
     * Attaches a console to log4j: it gets the events, from the level given up, of one logger (and
     * those below it) or of all of them.
     *
     * @param name the name of the appender made for it
     * @param level the lowest level passed on
     * @param loggerName the logger, or null for all loggers
     * @param listener the console
     */
    static void attach(final String name, final Level level, final String loggerName,
            final RendezvousAppender.RondezvousAppenderListener listener) {
        // The cast holds only when the log4j core implementation backs the API.
        final LoggerContext context = (LoggerContext) LogManager.getContext(false);
        final Configuration config = context.getConfiguration();
        final RendezvousAppender appender = RendezvousAppender.createAppender(name,
                ThresholdFilter.createFilter(level, Filter.Result.ACCEPT, Filter.Result.DENY));
        appender.setListener(listener);
        // Started before it is added, so it can take events as soon as a logger sees it.
        appender.start();
        config.addAppender(appender);
        LoggerConfig loggerConfig = (loggerName == null) ? config.getRootLogger() : config.getLoggerConfig(loggerName);
        // When no config has this exact name, getLoggerConfig returns the nearest configured
        // ancestor; adding the appender there would also catch that ancestor's other loggers, so a
        // config of its own is made.
        if (loggerName != null && !loggerName.equals(loggerConfig.getName())) {
            // Level ALL lets every level through to the threshold filter; additivity keeps the
            // events reaching the ancestor's appenders as before.
            loggerConfig = LoggerConfig.newBuilder().withLoggerName(loggerName).withLevel(Level.ALL)
                    .withAdditivity(true).withConfig(config).build();
            config.addLogger(loggerName, loggerConfig);
        }
        loggerConfig.addAppender(appender, null, null);
        // Loggers pick up the changed configuration only after this.
        context.updateLoggers();
    }

    /**
     * Asks, then empties the log files of log4j's file appenders and deletes their rolled-over
     * copies (files of the same folder whose name starts with the log file's name).
     *
     * @param parent the component the question is placed over
     */
    public static void clearLogs2(final Component parent) {
        final List<File> files = getLogFiles();
        if (files.isEmpty()) {
            DialogFacade.showInformational(parent, "There are no log files to clear.", "Clear Logs");
            return;
        }
        // The question lists the files; nothing is touched unless the user agrees.
        if (!DialogFacade.askQuestion(parent, "Clear the " + files.size() + " log file(s) " + files + "?", "Clear Logs")) {
            return;
        }
        int cleared = 0;
        for (final File file : files) {
            // Opening with append false truncates the file to zero bytes; nothing is written.
            try (FileOutputStream out = new FileOutputStream(file, false)) {
                // Counted only when the file could be opened.
                cleared++;
            } catch (final IOException e) {
                LoggerFacade.warnf("Unable to clear log file %s: %s", file, e.getMessage());
            }
            // Rolled-over copies are looked for even when truncating failed.
            final File[] siblings = file.getAbsoluteFile().getParentFile().listFiles();
            if (siblings != null) {
                for (final File sibling : siblings) {
                    // The log file itself is skipped by its absolute path; for app.log, app.log.1
                    // and app.log.2.gz are both deleted.
                    if (!sibling.equals(file.getAbsoluteFile()) && sibling.getName().startsWith(file.getName())
                            && !sibling.delete()) {
                        LoggerFacade.warnf("Unable to delete log file %s", sibling);
                    }
                }
            }
        }
        LoggerFacade.infof("Cleared %d log file(s)", cleared);
    }

    /** The files log4j's file appenders write. */
    static List<File> getLogFiles() {
        final LoggerContext context = (LoggerContext) LogManager.getContext(false);
        final List<File> files = new ArrayList<>();
        for (final Appender appender : context.getConfiguration().getAppenders().values()) {
            String name = null;
            // Only these two appender kinds are looked at; any other is ignored.
            if (appender instanceof FileAppender) {
                name = ((FileAppender) appender).getFileName();
            } else if (appender instanceof RollingFileAppender) {
                name = ((RollingFileAppender) appender).getFileName();
            }
            // Names that are not an existing regular file are skipped, so the question never lists
            // a file not yet created.
            if (name != null && new File(name).isFile()) {
                files.add(new File(name).getAbsoluteFile());
            }
        }
        return files;
    }
}
