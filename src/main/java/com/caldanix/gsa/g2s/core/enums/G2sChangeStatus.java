package com.caldanix.gsa.g2s.core.enums;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.types.UberEnum;

/**
 * The G2S G2sChangeStatus values: each constant carries its G2S facet (the value sent on the wire) and a label.
 */
public enum G2sChangeStatus implements Displayable, UberEnum {
    PENDING("G2S_pending", "Pending"),
    CANCELLED("G2S_cancelled", "Cancelled"),
    APPLIED("G2S_applied", "Applied"),
    AUTHORIZED("G2S_authorized", "Authorized"),
    ABORTED("G2S_aborted", "Aborted"),
    ERROR("G2S_error", "Error");

    /** The first constant, used where no value is given. */
    public static G2sChangeStatus getDefault() {
        // The default is whichever constant is declared first (PENDING now), so reordering the
        // constants changes it.
        return values()[0];
    }

    /** The facets of all constants, in declaration order. */
    public static List<String> getFacets() {
        // A fresh list on every call, so a caller may change it without touching the constants.
        final List<String> result = new ArrayList<>();
        for (final G2sChangeStatus value : values()) {
            result.add(value.facet);
        }
        return result;
    }

    /** The constant with this facet (case-insensitive), or with this constant name; anything else is refused. */
    public static G2sChangeStatus getInstance(final String facet) {
        for (final G2sChangeStatus value : values()) {
            // The facet matches in any case, the constant name only exactly: "g2s_PENDING" and
            // "PENDING" give PENDING, "pending" is refused. A null facet matches nothing and is
            // refused.
            if (value.facet.equalsIgnoreCase(facet) || value.name().equals(facet)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid G2sChangeStatus");
    }

    /** The constant with this label (case-insensitive); anything else is refused. */
    public static G2sChangeStatus getInstanceByLabel(final String label) {
        for (final G2sChangeStatus value : values()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid G2sChangeStatus");
    }

    private final String facet;
    private final String label;

    G2sChangeStatus(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** True for the states that end the process (APPLIED, CANCELLED, ABORTED, ERROR). */
    public boolean isTerminal() {
        // PENDING and AUTHORIZED are the only non-terminal states; a constant added later counts
        // as non-terminal until listed here.
        return this == APPLIED || this == CANCELLED || this == ABORTED || this == ERROR;
    }

    /** The constant itself, for switches written against the value set. */
    public G2sChangeStatus getEnumValue() {
        return this;
    }

    /** The G2S facet as sent on the wire. */
    public String getFacet() {
        return this.facet;
    }

    public String getLabel() {
        return this.label;
    }

    /** True for the values the G2S standard defines (their facet has the G2S_ prefix). */
    public boolean isOriginal() {
        // Every facet here starts with G2S_, so this is true for all constants.
        return this.facet.startsWith("G2S_") || "true".equals(this.facet) || "false".equals(this.facet);
    }

    @Override
    public String toDisplayable() {
        return this.label;
    }
}
