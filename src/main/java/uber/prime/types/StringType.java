package uber.prime.types;

import java.io.Serializable;
import java.util.Objects;

/**
 * Base class for typed identifiers and names that wrap one String value.
 */
public class StringType implements Displayable, Comparable<StringType>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String value;

    public StringType(final String value) {
        this.value = value;
    }

    /** Takes the value of another typed string. */
    public StringType(final StringType other) {
        this(other == null ? null : other.getValue());
    }

    public String getValue() {
        return this.value;
    }

    /** True when the value is null or has no characters. */
    public boolean isEmpty() {
        return this.value == null || this.value.isEmpty();
    }

    public boolean contains(final String text) {
        return this.value != null && text != null && this.value.contains(text);
    }

    @Override
    public String toDisplayable() {
        return String.valueOf(this.value);
    }

    @Override
    public int compareTo(final StringType other) {
        final String a = this.value == null ? "" : this.value;
        final String b = (other == null || other.value == null) ? "" : other.value;
        return a.compareTo(b);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return Objects.equals(this.value, ((StringType) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.value);
    }

    @Override
    public String toString() {
        return this.value;
    }
}
