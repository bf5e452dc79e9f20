package com.caldanix.gsa.g2s.core.enums;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.types.UberEnum;

/**
 * The G2S ChangeRequestType values: each constant carries its G2S facet (the value sent on the wire) and a label.
 */
public enum ChangeRequestType implements Displayable, UberEnum {
    BOOLEAN("G2S_boolean", "Boolean"),
    COMPLEX("G2S_complex", "Complex"),
    DECIMAL("G2S_decimal", "Decimal"),
    INTEGER("G2S_integer", "Integer"),
    STRING("G2S_string", "String");

    /** The first constant, used where no value is given. */
    public static ChangeRequestType getDefault() {
        // Declaration order sets the default. It is BOOLEAN today, and moving another constant to
        // the top changes it.
        return values()[0];
    }

    /** The facets of all constants, in declaration order. */
    public static List<String> getFacets() {
        // A new list on every call, so a caller may change it without touching the enum.
        final List<String> result = new ArrayList<>();
        for (final ChangeRequestType value : values()) {
            result.add(value.facet);
        }
        return result;
    }

    /** The constant with this facet (case-insensitive), or with this constant name; anything else is refused. */
    public static ChangeRequestType getInstance(final String facet) {
        for (final ChangeRequestType value : values()) {
            // The facet matches in any case ("g2s_BOOLEAN"), but the name matches only exactly
            // ("BOOLEAN", not "boolean"). A null argument matches nothing and is refused.
            if (value.facet.equalsIgnoreCase(facet) || value.name().equals(facet)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid ChangeRequestType");
    }

    /** The constant with this label (case-insensitive); anything else is refused. */
    public static ChangeRequestType getInstanceByLabel(final String label) {
        for (final ChangeRequestType value : values()) {
            // Null or an unknown label is refused the same way. "boolean" finds BOOLEAN.
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid ChangeRequestType");
    }

    private final String facet;
    private final String label;

    ChangeRequestType(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** The constant itself, for switches written against the value set. */
    public ChangeRequestType getEnumValue() {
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
        // Every facet here starts with G2S_, so this is true for every constant.
        return this.facet.startsWith("G2S_") || "true".equals(this.facet) || "false".equals(this.facet);
    }

    @Override
    public String toDisplayable() {
        return this.label;
    }
}
