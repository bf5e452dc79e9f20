package com.caldanix.gsa.g2s.core.enums;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.types.UberEnum;

/**
 * The G2S PlayerAwardType values: each constant carries its G2S facet (the value sent on the wire) and a label.
 */
public enum PlayerAwardType implements Displayable, UberEnum {
    /**
     * NO_OVERRIDE is declared first, so it is the default. Inserting a constant above it changes
     * that default and the getFacets order.
     */
    NO_OVERRIDE("G2S_noOverride", "No Override"),
    GENERIC_OVERRIDE("G2S_genericOverride", "Generic Override"),
    BASE_OVERRIDE("G2S_baseOverride", "Base Override"),
    PLAYER_OVERRIDE("G2S_playerOverride", "Player Override");

    /** The first constant, used where no value is given. */
    public static PlayerAwardType getDefault() {
        return values()[0];
    }

    /** The facets of all constants, in declaration order. */
    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final PlayerAwardType value : values()) {
            result.add(value.facet);
        }
        return result;
    }

    /** The constant with this facet (case-insensitive), or with this constant name; anything else is refused. */
    public static PlayerAwardType getInstance(final String facet) {
        for (final PlayerAwardType value : values()) {
            // "g2s_baseoverride" and "BASE_OVERRIDE" give BASE_OVERRIDE. "baseOverride" without
            // the prefix and "base_override" throw, because the name comparison is case-sensitive.
            // Null throws too.
            if (value.facet.equalsIgnoreCase(facet) || value.name().equals(facet)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid PlayerAwardType");
    }

    /** The constant with this label (case-insensitive); anything else is refused. */
    public static PlayerAwardType getInstanceByLabel(final String label) {
        for (final PlayerAwardType value : values()) {
            // The label contains a space. "player override" matches in any case, but
            // "PLAYER_OVERRIDE" does not, because names are not checked here.
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid PlayerAwardType");
    }

    private final String facet;
    private final String label;

    PlayerAwardType(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** The constant itself, for switches written against the value set. */
    public PlayerAwardType getEnumValue() {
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
        // Facets equal to "true" or "false" also count as original.
        return this.facet.startsWith("G2S_") || "true".equals(this.facet) || "false".equals(this.facet);
    }

    @Override
    public String toDisplayable() {
        return this.label;
    }
}
