package com.caldanix.gsa.g2s.core.enums;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.types.UberEnum;

/**
 * The G2S Weekday values: each constant carries its G2S facet (the value sent on the wire) and a label.
 */
public enum Weekday implements Displayable, UberEnum {
    /**
     * Declaration order runs from d1 to d7, so ordinal() is the day number less one: D3_TUESDAY
     * has ordinal 2.
     */
    D1_SUNDAY("G2S_d1Sunday", "D1 Sunday"),
    D2_MONDAY("G2S_d2Monday", "D2 Monday"),
    D3_TUESDAY("G2S_d3Tuesday", "D3 Tuesday"),
    D4_WEDNESDAY("G2S_d4Wednesday", "D4 Wednesday"),
    D5_THURSDAY("G2S_d5Thursday", "D5 Thursday"),
    D6_FRIDAY("G2S_d6Friday", "D6 Friday"),
    D7_SATURDAY("G2S_d7Saturday", "D7 Saturday");

    /** The first constant, used where no value is given. */
    public static Weekday getDefault() {
        // D1_SUNDAY, the first declared constant, is the default; reordering the constants changes
        // it.
        return values()[0];
    }

    /** The facets of all constants, in declaration order. */
    public static List<String> getFacets() {
        // A fresh list on each call; callers may change it without touching the enum.
        final List<String> result = new ArrayList<>();
        for (final Weekday value : values()) {
            result.add(value.facet);
        }
        return result;
    }

    /** The constant with this facet (case-insensitive), or with this constant name; anything else is refused. */
    public static Weekday getInstance(final String facet) {
        for (final Weekday value : values()) {
            // The facet is matched ignoring case and the constant name exactly: "g2s_d2monday" and
            // "D2_MONDAY" give D2_MONDAY, but "Monday" does not.
            if (value.facet.equalsIgnoreCase(facet) || value.name().equals(facet)) {
                return value;
            }
        }
        // A null facet matches nothing and is refused here too.
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid Weekday");
    }

    /** The constant with this label (case-insensitive); anything else is refused. */
    public static Weekday getInstanceByLabel(final String label) {
        for (final Weekday value : values()) {
            // Labels match ignoring case and include the day number: "d7 saturday" matches, but
            // "Saturday" alone does not.
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid Weekday");
    }

    private final String facet;
    private final String label;

    Weekday(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** The constant itself, for switches written against the value set. */
    public Weekday getEnumValue() {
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
        // The facets "true" and "false" also count as original, although they lack the prefix.
        return this.facet.startsWith("G2S_") || "true".equals(this.facet) || "false".equals(this.facet);
    }

    @Override
    public String toDisplayable() {
        return this.label;
    }
}
