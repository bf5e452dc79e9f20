package uber.prime.utils;

import java.io.File;

/**
 * Where an installation keeps its files: the root directory (system property uber.core.root, default
 * ".."), the configuration directory (uber.core.config, default root/conf), logs (root/logs) and user
 * data (root/data).
 */
public final class UberEnvironment {

    /** The system property naming the installation root. */
    private static final String ROOT_PROPERTY = "uber.core.root";
    /** The system property naming the configuration directory. */
    private static final String CONFIG_PROPERTY = "uber.core.config";
    /** The JDK's own XSLT transformer factory. */
    private static final String JDK_TRANSFORMER_FACTORY =
            "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl";

    private UberEnvironment() {
    }

    public static String getRootDirectory() {
        // The default ".." is relative to the working directory.
        return System.getProperty(ROOT_PROPERTY, "..");
    }

    public static String getConfigDirectory() {
        // The property replaces the whole path; it is not joined to the root.
        return System.getProperty(CONFIG_PROPERTY, getRootDirectory() + File.separator + "conf");
    }

    public static String getLoggingDirectory() {
        return getRootDirectory() + File.separator + "logs";
    }

    public static String getUserDataDirectory() {
        return getRootDirectory() + File.separator + "data";
    }

    /** The path of a file in the configuration directory. */
    public static String getConfigFile(final String name) {
        return join(getConfigDirectory(), name);
    }

    /** The path of a file in the logging directory. */
    public static String getLogFile(final String name) {
        return join(getLoggingDirectory(), name);
    }

    private static String join(final String directory, final String name) {
        // One leading separator is dropped so a name that looks absolute still lands inside the
        // directory. For example, "/app.xml" gives ../conf/app.xml. Only one separator is removed.
        final String n = name.startsWith("/") || name.startsWith(File.separator) ? name.substring(1) : name;
        return directory + File.separator + n;
    }

    /** A file name with ${property} references substituted and '/' or '\' turned into this system's separator. */
    public static String convertFileName(final String fileName) {
        if (fileName == null) {
            return null;
        }
        // Substitution comes first, so separators inside substituted values are converted too.
        return TextUtil.substitute(fileName).replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }

    /** Makes javax.xml.transform use the JDK's transformer factory, unless one is already chosen. */
    public static void configureXmlTransformerFactory() {
        // A setting that already exists is left alone.
        if (System.getProperty("javax.xml.transform.TransformerFactory") == null) {
            System.setProperty("javax.xml.transform.TransformerFactory", JDK_TRANSFORMER_FACTORY);
        }
    }
}
