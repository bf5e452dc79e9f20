package uber.prime.utils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * URL factories that throw IllegalArgumentException (not a checked exception) on malformed input.
 */
public final class UrlUtil {

    private UrlUtil() {
    }

    public static URL newInstance(final String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Malformed URL: " + url, e);
        }
    }

    public static URL newInstance(final URI uri) {
        try {
            return uri.toURL();
        } catch (MalformedURLException | IllegalArgumentException e) {
            throw new IllegalArgumentException("Cannot make a URL of " + uri, e);
        }
    }

    public static URL newInstance(final File file) {
        try {
            // toURI resolves a relative file against the working directory.
            return file.toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Cannot make a URL of " + file, e);
        }
    }

    /** http://host:port */
    public static URL newInstance(final String host, final int port) {
        return newInstance("http", host, port);
    }

    public static URL newInstance(final String protocol, final String host, final int port) {
        return newInstance(protocol, host, port, "");
    }

    /** protocol://host:port/path (a missing leading slash on path is added). */
    public static URL newInstance(final String protocol, final String host, final int port, final String path) {
        final String file = path == null || path.isEmpty() || path.startsWith("/") ? path : "/" + path;
        try {
            return new URL(protocol, host, port, file == null ? "" : file);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("Malformed URL: " + protocol + "://" + host + ":" + port + path, e);
        }
    }

    /** True when the text is a well-formed URL. */
    public static boolean isValid(final String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        try {
            new URL(url).toURI();
            return true;
        } catch (MalformedURLException | URISyntaxException e) {
            return false;
        }
    }

    /** The local file a file: URL names. */
    public static File getFile(final URL url) {
        try {
            // File(URI) rejects non-file URIs and those with an authority, query or fragment. The
            // fallback takes the raw path with any percent escapes left in.
            return new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            return new File(url.getPath());
        }
    }

    /** The URL as text ("" for null). */
    public static String toString(final URL url) {
        return url == null ? "" : url.toExternalForm();
    }
}
