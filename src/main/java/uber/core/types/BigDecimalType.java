package uber.core.types;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Base of immutable value types that hold one BigDecimal.
 */
public abstract class BigDecimalType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final BigDecimal value;

    protected BigDecimalType(final BigDecimal value) {
        if (value == null) {
            throw new IllegalArgumentException("value cannot be null");
        }
        this.value = value;
    }

    /** The held value. */
    public BigDecimal getValue() {
        return this.value;
    }

    @Override
    public boolean equals(final Object obj) {
        // Requires the exact same class, so two different subclasses with the same value are
        // unequal. BigDecimal.equals also compares scale: 1.0 and 1.00 are unequal.
        return obj != null && obj.getClass() == getClass() && this.value.equals(((BigDecimalType) obj).value);
    }

    @Override
    public int hashCode() {
        // Matches equals, since BigDecimal's hash also depends on scale.
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return this.value.toString();
    }
}
