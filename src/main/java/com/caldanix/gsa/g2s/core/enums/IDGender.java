package com.caldanix.gsa.g2s.core.enums;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.types.UberEnum;

/**
 * The G2S IDGender values: each constant carries its G2S facet (the value sent on the wire) and a label.
 */
public enum IDGender implements Displayable, UberEnum {
    UNKNOWN("G2S_unknown", "Unknown"),
    MALE("G2S_male", "Male"),
    FEMALE("G2S_female", "Female");

    /** The first constant, used where no value is given. */
    public static IDGender getDefault() {
        // Declaration order is part of the contract: the default is UNKNOWN only while it stays
        // the first constant.
        return values()[0];
    }

    /** The facets of all constants, in declaration order. */
    public static List<String> getFacets() {
        // A new list on each call, so a caller may change it without touching any other caller's
        // list.
        final List<String> result = new ArrayList<>();
        for (final IDGender value : values()) {
            result.add(value.facet);
        }
        return result;
    }

    /** The constant with this facet (case-insensitive), or with this constant name; anything else is refused. */
    public static IDGender getInstance(final String facet) {
        for (final IDGender value : values()) {
            // A null facet matches nothing, because equalsIgnoreCase and equals both return false
            // for null, so it is refused below. The name match is exact: "MALE" is accepted but
            // "male" is not.
            if (value.facet.equalsIgnoreCase(facet) || value.name().equals(facet)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid IDGender");
    }

    /** The constant with this label (case-insensitive); anything else is refused. */
    public static IDGender getInstanceByLabel(final String label) {
        for (final IDGender value : values()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid IDGender");
    }

    private final String facet;
    private final String label;

    IDGender(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** The constant itself, for switches written against the value set. */
    public IDGender getEnumValue() {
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
        // Every constant here has the G2S_ prefix, so this is true for all of them.
        return this.facet.startsWith("G2S_") || "true".equals(this.facet) || "false".equals(this.facet);
    }

    @Override
    public String toDisplayable() {
        return this.label;
    }
}
