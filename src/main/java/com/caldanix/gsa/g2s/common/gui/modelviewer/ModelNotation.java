package com.caldanix.gsa.g2s.common.gui.modelviewer;

import java.io.Serializable;

/**
 * The dotted path of a data model entry, e.g. {@code 1234.devices.cabinet.cabinet[1].general.egmState}, with the
 * sort notation that orders it among its siblings (the same text unless the model gives another, e.g. with
 * zero-padded indexes).
 */
public final class ModelNotation implements Comparable<ModelNotation>, Serializable {

    private static final long serialVersionUID = 1L;

    private final String notation;
    private final String sortNotation;

    public ModelNotation(final String notation) {
        this(notation, notation);
    }

    public ModelNotation(final String notation, final String sortNotation) {
        if (notation == null) {
            throw new IllegalArgumentException("A model notation needs its text");
        }
        this.notation = notation;
        // A null sort notation falls back to the notation itself.
        this.sortNotation = (sortNotation == null) ? notation : sortNotation;
    }

    public String getNotation() {
        return this.notation;
    }

    public String getSortNotation() {
        return this.sortNotation;
    }

    public boolean contains(final String text) {
        return this.notation.contains(text);
    }

    public boolean startsWith(final String prefix) {
        return this.notation.startsWith(prefix);
    }

    public boolean endsWith(final String suffix) {
        return this.notation.endsWith(suffix);
    }

    /** True when this notation is the root itself or lies below it. */
    public boolean isUnder(final ModelNotation root) {
        // The added dot stops siblings that share a prefix from matching: "12.x" lies under "12",
        // "123.x" does not.
        return this.notation.equals(root.notation) || this.notation.startsWith(root.notation + ".");
    }

    /** Ordered by sort notation, then notation. */
    @Override
    public int compareTo(final ModelNotation other) {
        // Ties on the sort notation are broken by the notation, so distinct notations that share a
        // sort notation stay distinct keys in sorted maps.
        final int result = this.sortNotation.compareTo(other.sortNotation);
        return (result != 0) ? result : this.notation.compareTo(other.notation);
    }

    /** Equal when the notations are equal (the sort notation is only for ordering). */
    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof ModelNotation) && ((ModelNotation) obj).notation.equals(this.notation);
    }

    @Override
    public int hashCode() {
        return this.notation.hashCode();
    }

    @Override
    public String toString() {
        return this.notation;
    }
}
