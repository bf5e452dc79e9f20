package uber.prime.types;

import java.io.Serializable;

/**
 * Base class for typed identifiers that wrap one long value.
 */
@javax.xml.bind.annotation.XmlAccessorType(javax.xml.bind.annotation.XmlAccessType.FIELD)
public class LongType implements Displayable, Comparable<LongType>, Serializable {

    private static final long serialVersionUID = 1L;

    @javax.xml.bind.annotation.XmlValue
    private final long value;

    /** The value 0. */
    public LongType() {
        this(0L);
    }

    public LongType(final long value) {
        this.value = value;
    }

    /** Takes the value of another typed long. */
    public LongType(final LongType other) {
        this(other.getValue());
    }

    public long getValue() {
        return this.value;
    }

    @Override
    public String toDisplayable() {
        return Long.toString(this.value);
    }

    @Override
    public int compareTo(final LongType other) {
        return Long.compare(this.value, other.value);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return this.value == ((LongType) obj).value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.value);
    }

    @Override
    public String toString() {
        return Long.toString(this.value);
    }
}
