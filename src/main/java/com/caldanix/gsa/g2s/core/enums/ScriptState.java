package com.caldanix.gsa.g2s.core.enums;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.types.UberEnum;

/**
 * The G2S ScriptState values: each constant carries its G2S facet (the value sent on the wire) and a label.
 */
public enum ScriptState implements Displayable, UberEnum {
    /**
     * getDefault returns PENDING_DISABLE because it is first. This order is not the order of the
     * process, and isTerminal does not use it.
     */
    PENDING_DISABLE("G2S_pendingDisable", "Pending Disable"),
    ERROR("G2S_error", "Error"),
    IN_PROGRESS("G2S_inProgress", "In Progress"),
    COMPLETED("G2S_completed", "Completed"),
    CANCELLED("G2S_cancelled", "Cancelled"),
    PENDING_AUTHORIZATION("G2S_pendingAuthorization", "Pending Authorization"),
    PENDING_PACKAGE("G2S_pendingPackage", "Pending Package"),
    PENDING_DATE_TIME("G2S_pendingDateTime", "Pending Date Time");

    /** The first constant, used where no value is given. */
    public static ScriptState getDefault() {
        return values()[0];
    }

    /** The facets of all constants, in declaration order. */
    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final ScriptState value : values()) {
            result.add(value.facet);
        }
        return result;
    }

    /** The constant with this facet (case-insensitive), or with this constant name; anything else is refused. */
    public static ScriptState getInstance(final String facet) {
        for (final ScriptState value : values()) {
            // The facet is compared ignoring case, the name with case. "g2s_error" and "ERROR"
            // give ERROR, but "error" is refused.
            if (value.facet.equalsIgnoreCase(facet) || value.name().equals(facet)) {
                return value;
            }
        }
        // A null facet lands here instead of raising a NullPointerException.
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid ScriptState");
    }

    /** The constant with this label (case-insensitive); anything else is refused. */
    public static ScriptState getInstanceByLabel(final String label) {
        for (final ScriptState value : values()) {
            // "in progress" finds IN_PROGRESS, but "IN_PROGRESS" does not, because the label has a
            // space.
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid ScriptState");
    }

    private final String facet;
    private final String label;

    ScriptState(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** True for the states that end the process (COMPLETED, CANCELLED, ERROR). */
    public boolean isTerminal() {
        // The pending states and IN_PROGRESS are not terminal. A newly added constant counts as
        // non-terminal unless it is listed here.
        return this == COMPLETED || this == CANCELLED || this == ERROR;
    }

    /** The constant itself, for switches written against the value set. */
    public ScriptState getEnumValue() {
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
        // Every facet here starts with G2S_, so this is true for all eight constants.
        return this.facet.startsWith("G2S_") || "true".equals(this.facet) || "false".equals(this.facet);
    }

    @Override
    public String toDisplayable() {
        return this.label;
    }
}
