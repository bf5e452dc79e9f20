package uber.core.utils;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * URI helpers.
 */
public final class UriUtil {

    private UriUtil() {
    }

    /**
     * Parses text into a URI.
     *
     * @throws IllegalArgumentException when the text is null or not a valid URI
     */
    public static URI buildUri(final String text) {
        if (text == null) {
            throw new IllegalArgumentException("A URI cannot be built from null");
        }
        try {
            return new URI(text.trim());
        } catch (final URISyntaxException e) {
            throw new IllegalArgumentException("Not a valid URI: " + text, e);
        }
    }
}
