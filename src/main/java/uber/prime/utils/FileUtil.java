package uber.prime.utils;

import java.awt.Component;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import uber.prime.types.XmlContent;

/**
 * File helpers: quiet close, writing text to disk, copying, deleting, directories, temporary files and paths.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** Thrown when a file cannot be written. */
    public static class FileUtilException extends Exception {
        private static final long serialVersionUID = 1L;

        public FileUtilException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    /** Closes quietly (null is ignored). */
    public static void close(final AutoCloseable c) {
        // Ignores null and swallows any failure from close, runtime exceptions included.
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // nothing more can be done
            }
        }
    }

    /** Closes quietly (null is ignored). */
    public static void close(final Closeable c) {
        // The cast selects the AutoCloseable overload; without it, this call would recurse into
        // itself.
        close((AutoCloseable) c);
    }

    // ------------------------------------------------------------------ writing

    /** Writes the text as UTF-8, replacing the file and creating missing parent directories. */
    public static void writeToDisk(final File file, final CharSequence content) throws FileUtilException {
        try {
            // The absolute form gives a bare name like "out.txt" a parent, the working directory.
            // On the relative File, getParentFile would answer null.
            final File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                // Succeeds as well when the directories already exist.
                Files.createDirectories(parent.toPath());
            }
            // Default options create or truncate the file. A null content writes the four
            // characters "null".
            Files.write(file.toPath(), String.valueOf(content).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new FileUtilException("Cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    public static void writeToDisk(final File file, final XmlContent content) throws FileUtilException {
        writeToDisk(file, content.getContent());
    }

    public static void writeToDisk(final String fileName, final CharSequence content) throws FileUtilException {
        writeToDisk(new File(fileName), content);
    }

    public static void writeToDisk(final String fileName, final XmlContent content) throws FileUtilException {
        writeToDisk(new File(fileName), content.getContent());
    }

    /** Like writeToDisk; answers false instead of throwing. */
    public static boolean writeToDiskSilent(final File file, final CharSequence content) {
        try {
            writeToDisk(file, content);
            return true;
        } catch (FileUtilException e) {
            return false;
        }
    }

    public static boolean writeToDiskSilent(final File file, final XmlContent content) {
        return writeToDiskSilent(file, content.getContent());
    }

    // ------------------------------------------------------------------ copy and delete

    /** Copies a file, replacing the target; UncheckedIOException on failure. */
    public static void copy(final File from, final File to) {
        try {
            // Without REPLACE_EXISTING, an existing target would throw FileAlreadyExistsException.
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot copy " + from + " to " + to, e);
        }
    }

    public static void copy(final String from, final File to) {
        copy(new File(from), to);
    }

    public static void copy(final String from, final String to) {
        copy(new File(from), new File(to));
    }

    public static void copy(final File from, final String to) {
        copy(from, new File(to));
    }

    /** Deletes a file; answers true when it is gone. */
    public static boolean delete(final File file) {
        // delete() answers false for a file that is already absent; the exists() check makes that
        // count as success. Null answers false.
        return file != null && (file.delete() || !file.exists());
    }

    public static boolean delete(final String fileName) {
        return delete(new File(fileName));
    }

    /** Deletes a directory and everything in it; answers true when it is gone. */
    public static boolean deleteTree(final File directory) {
        // A null or missing directory counts as already gone.
        if (directory == null || !directory.exists()) {
            return true;
        }
        try (Stream<java.nio.file.Path> paths = Files.walk(directory.toPath())) {
            // Reverse order puts every path after its children, so each directory is empty when
            // deleted. Individual failures are ignored, and the final exists() check decides the
            // answer.
            paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            return false;
        }
        return !directory.exists();
    }

    public static boolean deleteTree(final String directory) {
        return deleteTree(new File(directory));
    }

    // ------------------------------------------------------------------ directories and paths

    /** Creates the directory and its parents; answers it. */
    public static File mkdir(final File directory) {
        // The mkdirs result is ignored, so an existing directory is fine but a failure is not
        // reported.
        directory.mkdirs();
        return directory;
    }

    public static File mkdir(final String directory) {
        return mkdir(new File(directory));
    }

    /** Creates the directory named by the system property; answers it (null when the property is not set). */
    public static File mkDirByProperty(final String propertyName) {
        final String name = System.getProperty(propertyName);
        return name == null ? null : mkdir(name);
    }

    public static boolean exists(final String fileName) {
        return fileName != null && new File(fileName).exists();
    }

    public static boolean exists(final File file) {
        return file != null && file.exists();
    }

    public static boolean isDirectory(final String fileName) {
        return fileName != null && new File(fileName).isDirectory();
    }

    public static boolean isDirectory(final File file) {
        return file != null && file.isDirectory();
    }

    /** The canonical path, or the absolute path when it cannot be resolved. */
    public static String getCanonicalPath(final File file) {
        try {
            return file.getCanonicalPath();
        } catch (IOException e) {
            return file.getAbsolutePath();
        }
    }

    public static String getCanonicalPath(final String fileName) {
        return getCanonicalPath(new File(fileName));
    }

    /** The extension with its dot (".zip"), or "" when there is none. */
    public static String getExtension(final File file) {
        return getExtension(file.getName());
    }

    public static String getExtension(final String fileName) {
        final String name = new File(fileName).getName();
        final int dot = name.lastIndexOf('.');
        // Only the last name is searched, so dots in directory names do not count. "x.tar.gz"
        // gives ".gz", and ".profile" gives ".profile".
        return dot < 0 ? "" : name.substring(dot);
    }

    /** The path of file relative to directory (with '/' separators), or the absolute path when outside it. */
    public static String getRelativePath(final File directory, final File file) {
        final java.nio.file.Path base = directory.getAbsoluteFile().toPath().normalize();
        final java.nio.file.Path target = file.getAbsoluteFile().toPath().normalize();
        // Path.startsWith compares whole name elements, so /a/bc is not inside /a/b.
        if (!target.startsWith(base)) {
            return target.toString();
        }
        // Separators become '/' so the result reads the same on Windows.
        return base.relativize(target).toString().replace(File.separatorChar, '/');
    }

    /** The current working directory. */
    public static String getPwd() {
        // The empty path resolves to the working directory.
        return new File("").getAbsolutePath();
    }

    /** The system temporary directory (java.io.tmpdir), without a trailing separator. */
    public static String getRealTempDir() {
        final String tmp = System.getProperty("java.io.tmpdir");
        // The length check leaves a bare root "/" as it is.
        return tmp.endsWith(File.separator) && tmp.length() > 1 ? tmp.substring(0, tmp.length() - 1) : tmp;
    }

    /** A file of that name in the temporary directory, deleted first if it exists (and on exit). */
    public static File createTemporaryFile(final String name) {
        final File file = new File(getRealTempDir(), name);
        // Any failure to delete is ignored. deleteOnExit registers the path, so a file created
        // there later is removed at normal JVM exit.
        file.delete();
        file.deleteOnExit();
        return file;
    }

    /** The directory of that name in the temporary directory, created if missing. */
    public static File createTmpDirectory(final String name) {
        return mkdir(new File(getRealTempDir(), name));
    }

    /**
     * A missing file answers 0.
     */
    public static long fileSize(final String fileName) {
        return new File(fileName).length();
    }

    public static long getSize(final String fileName) {
        return new File(fileName).length();
    }

    public static long getSize(final File file) {
        return file.length();
    }

    /** Lets the user choose a .zip file in directory; null when cancelled. */
    public static File getZipFile(final String defaultName, final File directory, final Object parent,
            final String title) {
        final JFileChooser chooser = new JFileChooser(directory);
        chooser.setDialogTitle(title);
        chooser.setFileFilter(new FileNameExtensionFilter("Zip files", "zip"));
        if (defaultName != null && !defaultName.isEmpty()) {
            chooser.setSelectedFile(new File(directory, defaultName));
        }
        // A parent that is not a Component is passed as null, which centres the dialog. The title
        // also labels the approve button.
        return chooser.showDialog(parent instanceof Component ? (Component) parent : null, title) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }
}
