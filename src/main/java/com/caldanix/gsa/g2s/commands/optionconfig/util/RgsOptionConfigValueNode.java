package com.caldanix.gsa.g2s.commands.optionconfig.util;

/**
 * The value of one parameter node of the option tree: the value the EGM reported, its default, and the new value an
 * editor gave (the value itself until one is given).
 */
public class RgsOptionConfigValueNode {

    private final String originalValue;
    private final String defaultValue;
    /**
     * Volatile, so a value set by one thread is seen by others without locking. It starts as the
     * reported value, so a new node is never modified.
     */
    private volatile String value;

    public RgsOptionConfigValueNode(final String originalValue, final String defaultValue) {
        this.originalValue = originalValue;
        this.defaultValue = defaultValue;
        this.value = originalValue;
    }

    /** The default value, as text; null when the option gives none. */
    public String getDefaultValue() {
        return this.defaultValue;
    }

    /** The value the EGM reported, as text. */
    public String getOriginalValue() {
        return this.originalValue;
    }

    /** The new value given, or the reported value when none was given. */
    public String getValue() {
        return this.value;
    }

    /** True when a new value differs from the reported one. */
    public boolean isModified() {
        // Null-safe in both directions: a null value is modified only when a value was reported;
        // both null is not modified.
        return (this.value == null) ? this.originalValue != null : !this.value.equals(this.originalValue);
    }

    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
