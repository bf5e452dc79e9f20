package com.caldanix.gsa.g2s.core.enums;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.types.UberEnum;

/**
 * The G2S ReelSymbol values: each constant carries its G2S facet (the value sent on the wire) and a label.
 */
public enum ReelSymbol implements Displayable, UberEnum {
    /**
     * Declaration order is the order getFacets returns, and it decides getDefault, which is
     * TRIPLE_BAR.
     */
    TRIPLE_BAR("G2S_tripleBar", "Triple Bar"),
    DOUBLE_BAR("G2S_doubleBar", "Double Bar"),
    BAR("G2S_bar", "Bar"),
    CHERRY("G2S_cherry", "Cherry"),
    TRIPLE_SEVEN("G2S_tripleSeven", "Triple Seven"),
    DOUBLE_SEVEN("G2S_doubleSeven", "Double Seven"),
    SEVEN("G2S_seven", "Seven"),
    BLANK("G2S_blank", "Blank");

    /** The first constant, used where no value is given. */
    public static ReelSymbol getDefault() {
        return values()[0];
    }

    /** The facets of all constants, in declaration order. */
    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final ReelSymbol value : values()) {
            result.add(value.facet);
        }
        return result;
    }

    /** The constant with this facet (case-insensitive), or with this constant name; anything else is refused. */
    public static ReelSymbol getInstance(final String facet) {
        for (final ReelSymbol value : values()) {
            // "G2S_BAR" gives BAR through the facet and "BAR" through the name. "bar" is refused,
            // and so is the label form "Triple Bar".
            if (value.facet.equalsIgnoreCase(facet) || value.name().equals(facet)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid ReelSymbol");
    }

    /** The constant with this label (case-insensitive); anything else is refused. */
    public static ReelSymbol getInstanceByLabel(final String label) {
        for (final ReelSymbol value : values()) {
            // Labels are compared ignoring case, so "triple bar" gives TRIPLE_BAR. The name form
            // "TRIPLE_BAR" is refused, because the label has a space.
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        // A null label ends here, because equalsIgnoreCase is false for null.
        throw new IllegalArgumentException("Label '" + label + "' is not a valid ReelSymbol");
    }

    private final String facet;
    private final String label;

    ReelSymbol(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** The constant itself, for switches written against the value set. */
    public ReelSymbol getEnumValue() {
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
