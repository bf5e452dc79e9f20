package uber.prime.types;

import java.util.UUID;

/**
 * A globally unique identifier in the canonical 36-character UUID text form.
 */
public final class GUID extends StringType {

    private static final long serialVersionUID = 1L;

    /** A new random identifier. */
    public GUID() {
        super(UUID.randomUUID().toString());
    }

    /** The identifier written in the given text, kept as given (callers check it with {@link #isValidGuid}). */
    public GUID(final String guid) {
        super(guid);
    }

    /** True when the text is a GUID in the 8-4-4-4-12 hex form. */
    public static boolean isValidGuid(final String text) {
        return text != null && text.matches("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");
    }

    public String getGuid() {
        return getValue();
    }
}
