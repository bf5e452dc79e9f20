package com.caldanix.gsa.g2s.common.gui.modelviewer;

import java.io.Serializable;

/**
 * One entry of the data model: its notation and its current value as display text.
 */
public final class ModelViewEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    private final ModelNotation notation;
    /**
     * volatile so that a value set on one thread is seen by getValue on other threads.
     */
    private volatile String value;

    public ModelViewEntry(final ModelNotation notation, final String value) {
        this.notation = notation;
        // A null value is kept as the empty string, as setValue also does, so getValue never
        // returns null.
        this.value = (value == null) ? "" : value;
    }

    public ModelNotation getNotation() {
        return this.notation;
    }

    public String getValue() {
        return this.value;
    }

    /** Sets the value; true when it changed. */
    boolean setValue(final String newValue) {
        final String text = (newValue == null) ? "" : newValue;
        // Null and the empty string count as the same value, so setting either over an empty value
        // reports no change.
        if (text.equals(this.value)) {
            return false;
        }
        this.value = text;
        return true;
    }

    @Override
    public String toString() {
        return this.notation + "=" + this.value;
    }
}
