package uber.core.utils.install4j;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uber.prime.utils.FileUtil;

/**
 * The JVM options file of an installed launcher ("NAME.vmoptions", one option per line, '#'
 * starts a comment), as read and written by the launcher: JVM parameters such as "-Xmx1024m"
 * and system properties such as "-Dname=value". Changes are kept in memory until
 * {@link #saveParameters()}.
 */
public final class VmOptions {

    /** The system property an installed launcher sets to its installation directory. */
    private static final String APP_DIR_PROPERTY = "install4j.appDir";

    private static final String PROPERTY_PREFIX = "-D";

    /**
     * One instance per absolute file path, so every caller shares the same lines and sees the
     * others' unsaved changes.
     */
    private static final Map<String, VmOptions> INSTANCES = new ConcurrentHashMap<>();

    private final File file;

    /**
     * Every line of the file in order, comments included; saving writes them all back.
     */
    private final List<String> lines = new ArrayList<>();

    private VmOptions(final File file) {
        this.file = file;
        // A missing file gives empty options; saving creates it.
        if (file.isFile()) {
            try {
                this.lines.addAll(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
            } catch (final IOException e) {
                throw new IllegalStateException("Unable to read " + file, e);
            }
        }
    }

    /**
     * The options of the launcher with the name, from "NAME.vmoptions" in the installation
     * directory (or the working directory when not installed).
     */
    public static VmOptions getInstance(final String launcherName) {
        // Falls back to the working directory when the launcher property is not set.
        final String dir = System.getProperty(APP_DIR_PROPERTY, System.getProperty("user.dir"));
        final File file = new File(dir, launcherName + ".vmoptions");
        return INSTANCES.computeIfAbsent(file.getAbsolutePath(), name -> new VmOptions(file));
    }

    /** The value of a JVM parameter given by its prefix, e.g. "-Xmx" gives "1024m"; null when not set. */
    public synchronized String getValue(final String parameter) {
        final int index = find(parameter);
        // The line is trimmed before the prefix is cut, so "  -Xmx1024m" with "-Xmx" gives
        // "1024m".
        return index < 0 ? null : this.lines.get(index).trim().substring(parameter.length());
    }

    /** Sets a JVM parameter given by its prefix, e.g. ("-Xmx", "1024m") writes "-Xmx1024m". */
    public synchronized void setParameter(final String parameter, final String value) {
        final String line = parameter + value;
        final int index = find(parameter);
        if (index < 0) {
            this.lines.add(line);
        } else {
            // Replaces the first matching line in place; its position in the file is kept.
            this.lines.set(index, line);
        }
    }

    /** The int value of a system property option, or the default when unset or not a number. */
    public synchronized int getSystemProperty(final String name, final int defaultValue) {
        // Looks up the "-Dname=" prefix, so for name "port" the line "-Dport=8080" gives 8080.
        final String value = getValue(PROPERTY_PREFIX + name + "=");
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (final NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Sets a system property option. */
    public synchronized void setSystemProperty(final String name, final int value) {
        setParameter(PROPERTY_PREFIX + name + "=", Integer.toString(value));
    }

    /** Writes the options back to the file. */
    public synchronized void saveParameters() throws FileUtil.FileUtilException {
        try {
            // Replaces the whole file, creating it when missing.
            Files.write(this.file.toPath(), this.lines, StandardCharsets.UTF_8);
        } catch (final IOException e) {
            throw new FileUtil.FileUtilException("Unable to write " + this.file, e);
        }
    }

    private int find(final String parameter) {
        for (int i = 0; i < this.lines.size(); i++) {
            final String line = this.lines.get(i).trim();
            // Comment lines are skipped and the first match wins. Matching is by prefix, so a
            // short prefix matches any longer option that starts with it.
            if (!line.startsWith("#") && line.startsWith(parameter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return "VmOptions( file=" + this.file + " )";
    }
}
