package uber.core.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zip archive helpers: building an archive from folders, listing one and unpacking one.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /** Builds a zip of the folders; see {@link #createZip(String, List, List)}. */
    public static void createZip(final String zipFileName, final List<String> folders) throws ZipUtilException {
        createZip(zipFileName, folders, Collections.emptyList());
    }

    /**
     * Builds a zip holding every file under the given folders. Each entry is named by the folder's
     * own name followed by the path inside it, so unpacking the archive into the folders' parent
     * puts them back. Folders that do not exist are skipped. Files whose names end with one of the
     * excluded extensions (case ignored) are left out.
     */
    public static void createZip(final String zipFileName, final List<String> folders, final List<String> excludedExtensions)
            throws ZipUtilException {
        // Absolute so the archive itself can be recognised among the walked files and not packed
        // into itself.
        final Path zipPath = Paths.get(zipFileName).toAbsolutePath();
        try (OutputStream out = Files.newOutputStream(zipPath); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (final String folderName : folders) {
                final Path folder = Paths.get(folderName).toAbsolutePath();
                if (!Files.isDirectory(folder)) {
                    continue;
                }
                // Entry names are relative to the folder's parent, so folder /a/b holding
                // /a/b/c.txt gives "b/c.txt". A root folder has no parent and is its own base.
                final Path base = folder.getParent() == null ? folder : folder.getParent();
                final List<Path> files = new ArrayList<>();
                try (Stream<Path> walk = Files.walk(folder)) {
                    walk.filter(Files::isRegularFile).forEach(files::add);
                }
                // Sorted so entries come in the same order on every run.
                Collections.sort(files);
                for (final Path file : files) {
                    if (file.equals(zipPath) || isExcluded(file, excludedExtensions)) {
                        continue;
                    }
                    // Zip entry names use '/' whatever the platform separator. Two folders with
                    // the same name give duplicate entry names, which ZipOutputStream refuses with
                    // a ZipException.
                    zip.putNextEntry(new ZipEntry(base.relativize(file).toString().replace(File.separatorChar, '/')));
                    Files.copy(file, zip);
                    zip.closeEntry();
                }
            }
        } catch (final IOException e) {
            // The archive file may be left partly written.
            throw new ZipUtilException("Unable to create the zip file " + zipFileName, e);
        }
    }

    /** Writes one line per entry of the zip file (size and name); an unreadable file is reported in the output. */
    public static void dump(final String zipFileName, final PrintWriter out) {
        try (ZipFile zip = new ZipFile(zipFileName)) {
            out.printf("Zip file: %s (%d entries)%n", zipFileName, zip.size());
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                // getSize is -1 when the archive does not record the size.
                out.printf("%10d  %s%n", entry.getSize(), entry.getName());
            }
        } catch (final IOException e) {
            out.printf("Unable to read zip file %s: %s%n", zipFileName, e.getMessage());
        }
        out.flush();
    }

    /** True when the file exists and can be opened as a zip archive. */
    public static boolean isZipFile(final String fileName) {
        // A missing file or a directory is answered without trying to open it.
        if (fileName == null || !new File(fileName).isFile()) {
            return false;
        }
        // Opening reads the archive's directory; the archive is closed again at once.
        try (ZipFile zip = new ZipFile(fileName)) {
            return true;
        } catch (final IOException e) {
            return false;
        }
    }

    /**
     * Unpacks every entry of the zip into the directory, creating folders as needed and replacing
     * existing files. An entry that would land outside the directory is refused.
     */
    public static void unpackAll(final String zipFileName, final String directory) throws ZipUtilException {
        // Normalized so the containment check below compares like with like.
        final Path target = Paths.get(directory).toAbsolutePath().normalize();
        try (ZipFile zip = new ZipFile(zipFileName)) {
            final Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                // A name such as "../x" or an absolute path resolves outside the target and is
                // refused; entries already unpacked stay on disk.
                final Path out = target.resolve(entry.getName()).normalize();
                if (!out.startsWith(target)) {
                    throw new ZipUtilException("The zip entry " + entry.getName() + " lies outside " + directory, null);
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                    continue;
                }
                // Parents are created here as well, since an archive need not hold separate folder
                // entries.
                Files.createDirectories(out.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (final IOException e) {
            throw new ZipUtilException("Unable to unpack " + zipFileName + " into " + directory, e);
        }
    }

    private static boolean isExcluded(final Path file, final List<String> excludedExtensions) {
        // Compared in lower case under the root locale, so ".TXT" excludes "a.txt". The match is a
        // plain suffix, so "txt" also excludes "atxt".
        final String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        for (final String extension : excludedExtensions) {
            if (name.endsWith(extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Raised when an archive cannot be written or read.
     */
    public static class ZipUtilException extends Exception {

        private static final long serialVersionUID = 1L;

        public ZipUtilException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }
}
