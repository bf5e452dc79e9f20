package com.caldanix.gsa.g2s.core.enums;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.types.UberEnum;

/**
 * The G2S CashoutRequestState values: each constant carries its G2S facet (the value sent on the wire) and a label.
 */
public enum CashoutRequestState implements Displayable, UberEnum {
    /**
     * The declared order is not the order the states occur in. It affects only the getFacets
     * order, because getDefault names its constant directly.
     */
    COMMIT_ACKED("G2S_commitAcked", "Commit Acked"),
    REQUEST_RECEIVED("G2S_requestReceived", "Request Received"),
    COMMIT_SENT("G2S_commitSent", "Commit Sent");

    /** The initial request-received state, used where no value is given. */
    public static CashoutRequestState getDefault() {
        // This deliberately does not use values()[0], which would be COMMIT_ACKED, so reordering
        // the constants leaves the default unchanged.
        return REQUEST_RECEIVED;
    }

    /** The facets of all constants, in declaration order. */
    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final CashoutRequestState value : values()) {
            result.add(value.facet);
        }
        return result;
    }

    /** The constant with this facet (case-insensitive), or with this constant name; anything else is refused. */
    public static CashoutRequestState getInstance(final String facet) {
        for (final CashoutRequestState value : values()) {
            // "g2s_commitsent" matches the facet and "COMMIT_SENT" matches the name, while
            // "commit_sent" matches neither. A null input reaches the exception.
            if (value.facet.equalsIgnoreCase(facet) || value.name().equals(facet)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid CashoutRequestState");
    }

    /** The constant with this label (case-insensitive); anything else is refused. */
    public static CashoutRequestState getInstanceByLabel(final String label) {
        for (final CashoutRequestState value : values()) {
            // The label must keep its spaces, with case ignored: "request received" works,
            // "REQUEST_RECEIVED" is refused.
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid CashoutRequestState");
    }

    private final String facet;
    private final String label;

    CashoutRequestState(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** The constant itself, for switches written against the value set. */
    public CashoutRequestState getEnumValue() {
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
        // All three facets start with G2S_, so every constant counts as original.
        return this.facet.startsWith("G2S_") || "true".equals(this.facet) || "false".equals(this.facet);
    }

    @Override
    public String toDisplayable() {
        return this.label;
    }
}
