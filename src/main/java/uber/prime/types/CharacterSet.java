package uber.prime.types;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * A named character encoding used when turning bytes into text and back.
 */
public final class CharacterSet implements Displayable {

    public static final CharacterSet UTF8 = new CharacterSet(StandardCharsets.UTF_8);
    public static final CharacterSet US_ASCII = new CharacterSet(StandardCharsets.US_ASCII);
    public static final CharacterSet ISO_8859_1 = new CharacterSet(StandardCharsets.ISO_8859_1);

    private final Charset charset;

    private CharacterSet(final Charset charset) {
        this.charset = charset;
    }

    public Charset getCharset() {
        return this.charset;
    }

    /** The encoding's canonical name, e.g. "UTF-8". */
    public String getName() {
        return this.charset.name();
    }

    @Override
    public String toDisplayable() {
        return getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}
