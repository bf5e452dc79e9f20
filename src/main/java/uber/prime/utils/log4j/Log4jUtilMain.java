package uber.prime.utils.log4j;

import java.io.File;

import org.apache.logging.log4j.core.config.Configurator;

import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.Log4jUtil;

/**
 * Configures log4j 2 at the start of a main program from a configuration file found on the class path.
 */
public final class Log4jUtilMain {

    private Log4jUtilMain() {
    }

    /**
     * Uses the named configuration file (looked up on the class path, else taken as a path) unless
     * the log4j configuration property is already set; with quiet, log4j's own debug output is off.
     */
    public static void configure(final String fileName, final boolean quiet) {
        if (quiet) {
            System.setProperty(Log4jUtil.getLog4jDebugConfigurationProperty(), "false");
        }
        if (System.getProperty(Log4jUtil.getLog4jConfigurationProperty()) != null) {
            return;
        }
        final File file = ClassPathUtil.findFileOnClassPath(fileName);
        final String location = file == null ? fileName : file.getAbsolutePath();
        System.setProperty(Log4jUtil.getLog4jConfigurationProperty(), location);
        Configurator.reconfigure(new File(location).toURI());
    }
}
