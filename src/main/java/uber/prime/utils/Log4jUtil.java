package uber.prime.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;

/**
 * Log4j 2 helpers: the configuration property names, the configuration in use, appenders and loggers,
 * clean-up of rolled log files and shutdown.
 */
public final class Log4jUtil {

    /** The system property that names the log4j 2 configuration file. */
    private static final String CONFIGURATION_PROPERTY = "log4j.configurationFile";
    /** The system property that turns on log4j's own debug output. */
    private static final String DEBUG_PROPERTY = "log4j2.debug";
    private static final String DEFAULT_CONFIGURATION_FILE = "log4j2.xml";

    private Log4jUtil() {
    }

    private static LoggerContext context() {
        // Each call looks the context up afresh, so a reconfiguration is seen by the next call.
        // The cast holds only when log4j-core is the implementation.
        return (LoggerContext) LogManager.getContext(false);
    }

    public static String getLog4jConfigurationProperty() {
        return CONFIGURATION_PROPERTY;
    }

    public static String getLog4jDebugConfigurationProperty() {
        return DEBUG_PROPERTY;
    }

    public static String getDefaultLog4jConfigurationFilename() {
        return DEFAULT_CONFIGURATION_FILE;
    }

    /** The location of the configuration log4j is using ("" when it runs on its default). */
    public static String getDiscoveredConfigurationFile() {
        final String location = context().getConfiguration().getConfigurationSource().getLocation();
        return location == null ? "" : location;
    }

    /** The URL of the configuration file in use, when it is a file or a URL. */
    public static UberOptional<URL> getLog4j2ConfigurationFileUrl() {
        // A URI without a scheme gives empty. So does one whose scheme has no URL handler, because
        // toURL throws for it.
        final URI uri = context().getConfigLocation();
        if (uri == null || uri.getScheme() == null) {
            return UberOptional.empty();
        }
        try {
            return UberOptional.of(uri.toURL());
        } catch (MalformedURLException | IllegalArgumentException e) {
            return UberOptional.empty();
        }
    }

    /** The appender of that name in the current configuration, or null. */
    public static Appender getAppender(final String name) {
        return context().getConfiguration().getAppender(name);
    }

    /** True when the configuration declares a logger of that name. */
    public static boolean isLoggerDefined(final String name) {
        return context().getConfiguration().getLoggers().containsKey(name);
    }

    public static boolean isDebugEnabled() {
        return LogManager.getRootLogger().isDebugEnabled();
    }

    /** Deletes rolled-over log files (name.1.log, name-2026-01-01-1.log.gz, ...) in the logging directory. */
    public static void cleanRolledFiles() {
        // listFiles gives null when the directory is missing or unreadable; nothing is deleted
        // then.
        final File[] files = new File(UberEnvironment.getLoggingDirectory()).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Matches numbered rolls such as app.1.log, app-7.log.zip and app.log.3. The live
            // app.log has no number before or after .log and is kept.
            if (f.isFile() && f.getName().matches(".*[.-]\\d+\\.log(\\.gz|\\.zip)?$|.*\\.log\\.\\d+(\\.gz)?$")) {
                // A failed delete is ignored and the file stays.
                f.delete();
            }
        }
    }

    /** Flushes and stops logging. */
    public static void shutdown() {
        // Call after the last log statement that must be written.
        LogManager.shutdown();
    }
}
