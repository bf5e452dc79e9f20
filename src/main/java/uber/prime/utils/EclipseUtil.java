package uber.prime.utils;

import java.io.File;

/**
 * Development-time environment: whether the program was launched from the Eclipse IDE, and setting up the
 * installation directories for a run from the source tree.
 */
public final class EclipseUtil {

    private EclipseUtil() {
    }

    /** True when launched from Eclipse (the launcher sets the eclipse.launcher property or ECLIPSE_HOME). */
    public static boolean isInsideOfEclipse() {
        return System.getProperty("eclipse.launcher") != null || System.getenv("ECLIPSE_HOME") != null;
    }

    /** True for the engine developers' runs: those from the IDE. */
    public static boolean isEngineDevTeam() {
        return isInsideOfEclipse();
    }

    /** Points uber.core.root and uber.core.config at the product's directory in the source tree. */
    public static void setupRunEnvironment(final String product) {
        setupRunEnvironment(product, false);
    }

    /**
     * Points uber.core.root at ../product (from the working directory) and uber.core.config at its conf
     * directory, unless already set; with log4j, also uses conf/log4j2.xml there when present.
     */
    public static void setupRunEnvironment(final String product, final boolean log4j) {
        // A relative path, resolved against the working directory whenever it is used.
        final File root = new File(".." + File.separator + product);
        // Only properties not already set are filled in, so values given on the command line win.
        if (System.getProperty("uber.core.root") == null) {
            System.setProperty("uber.core.root", root.getPath());
        }
        if (System.getProperty("uber.core.config") == null) {
            System.setProperty("uber.core.config", UberEnvironment.getRootDirectory() + File.separator + "conf");
        }
        // The log4j property is set only when the file exists; otherwise logging keeps its own
        // default.
        if (log4j && System.getProperty(Log4jUtil.getLog4jConfigurationProperty()) == null) {
            final File config = new File(UberEnvironment.getConfigDirectory(), Log4jUtil.getDefaultLog4jConfigurationFilename());
            if (config.exists()) {
                // The absolute path keeps working even if the working directory changes later.
                System.setProperty(Log4jUtil.getLog4jConfigurationProperty(), config.getAbsolutePath());
            }
        }
    }
}
