package com.caldanix.gsa.g2s.core.enums;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.types.UberEnum;

/**
 * The G2S VerifyState values: each constant carries its G2S facet (the value sent on the wire) and a label.
 */
public enum VerifyState implements Displayable, UberEnum {
    /**
     * PASSED is first, so the default is a state that isTerminal reports as ending the process.
     * Declaration order also sets the getFacets order. New constants need a non-null facet and
     * label.
     */
    PASSED("G2S_passed", "Passed"),
    FAILED("G2S_failed", "Failed"),
    ERROR("G2S_error", "Error"),
    COMPLETE("G2S_complete", "Complete"),
    IN_PROCESS("G2S_inProcess", "In Process"),
    QUEUED("G2S_queued", "Queued");

    /** The first constant, used where no value is given. */
    public static VerifyState getDefault() {
        return values()[0];
    }

    /** The facets of all constants, in declaration order. */
    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final VerifyState value : values()) {
            result.add(value.facet);
        }
        return result;
    }

    /** The constant with this facet (case-insensitive), or with this constant name; anything else is refused. */
    public static VerifyState getInstance(final String facet) {
        for (final VerifyState value : values()) {
            // The facet match ignores case but the name match does not. "g2s_queued" and "QUEUED"
            // give QUEUED, while "Queued" is refused. "G2S_error" returns only VerifyState.ERROR
            // here.
            if (value.facet.equalsIgnoreCase(facet) || value.name().equals(facet)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid VerifyState");
    }

    /** The constant with this label (case-insensitive); anything else is refused. */
    public static VerifyState getInstanceByLabel(final String label) {
        for (final VerifyState value : values()) {
            // "in process" matches IN_PROCESS. A null label is refused.
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid VerifyState");
    }

    private final String facet;
    private final String label;

    VerifyState(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** True for the states that end the process (PASSED, FAILED, ERROR, COMPLETE). */
    public boolean isTerminal() {
        // IN_PROCESS and QUEUED are the only non-terminal states. A new constant counts as
        // non-terminal unless it is added here.
        return this == PASSED || this == FAILED || this == ERROR || this == COMPLETE;
    }

    /** The constant itself, for switches written against the value set. */
    public VerifyState getEnumValue() {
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
        // No facet here is "true" or "false", so every constant returns true.
        return this.facet.startsWith("G2S_") || "true".equals(this.facet) || "false".equals(this.facet);
    }

    @Override
    public String toDisplayable() {
        return this.label;
    }
}
