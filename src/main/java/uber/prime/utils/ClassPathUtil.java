package uber.prime.utils;

import java.io.File;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Class path helpers: finding a file or directory by (relative) name in the class path directories, and
 * checking and listing the class path.
 */
public final class ClassPathUtil {

    private ClassPathUtil() {
    }

    /** Thrown when the class path is not usable. */
    public static class ClassPathUtilException extends Exception {
        private static final long serialVersionUID = 1L;

        public ClassPathUtilException(final String message) {
            super(message);
        }
    }

    private static List<String> entries() {
        final List<String> result = new ArrayList<>();
        // Pieces produced by a leading, trailing or doubled path separator are empty and are
        // dropped, so they never turn into a File for the working directory.
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * The file (or directory) of that relative name in a class path directory or as a class loader
     * resource on disk; null when there is none.
     */
    public static File findFileOnClassPath(final String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (String entry : entries()) {
            final File dir = new File(entry);
            // Only directory entries are searched by path here. Jar entries are reached only
            // through the class loader lookup below.
            if (dir.isDirectory()) {
                final File file = new File(dir, name);
                if (file.exists()) {
                    return file;
                }
            }
        }
        // Use this class's own loader when the thread has no context loader.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClassPathUtil.class.getClassLoader();
        }
        // Resource names always use '/', so a platform separator in the name is converted first.
        final URL url = loader.getResource(name.replace(File.separatorChar, '/'));
        // Only a "file" URL maps to a File. A resource found inside a jar gives null.
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                // A URL that cannot become a URI or a File is treated the same as not found.
                return new File(url.toURI());
            } catch (URISyntaxException | IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    /** Throws when an entry of the class path does not exist. */
    public static void verifyClassPath() throws ClassPathUtilException {
        final List<String> missing = new ArrayList<>();
        for (String entry : entries()) {
            if (!entry.endsWith("*") && !new File(entry).exists()) {
                missing.add(entry);
            }
        }
        if (!missing.isEmpty()) {
            throw new ClassPathUtilException("Class path entries not found: " + missing);
        }
    }

    /** Prints the class path entries, one a line. */
    public static void dump(final PrintStream out) {
        out.println("CLASSPATH:");
        for (String entry : entries()) {
            out.println("  " + entry + (new File(entry).exists() ? "" : "  [missing]"));
        }
    }
}
