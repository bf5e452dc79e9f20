package uber.prime.types;

import java.io.Serializable;

/**
 * Base class for typed values that wrap one int value.
 */
public class IntegerType implements Displayable, Comparable<IntegerType>, Serializable {

    private static final long serialVersionUID = 1L;

    private final int value;

    public IntegerType(final int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toDisplayable() {
        return Integer.toString(this.value);
    }

    @Override
    public int compareTo(final IntegerType other) {
        return Integer.compare(this.value, other.value);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return this.value == ((IntegerType) obj).value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(this.value);
    }

    @Override
    public String toString() {
        return Integer.toString(this.value);
    }
}
