package com.caldanix.gsa.g2s.core.enums;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.types.UberEnum;

/**
 * The G2S CardRank values: each constant carries its G2S facet (the value sent on the wire) and a label.
 */
public enum CardRank implements Displayable, UberEnum {
    /**
     * Declaration order is the rank order, low to high with ace high and OTHER below TWO. The
     * after and greaterThanOrEqual methods compare ordinals, so inserting or moving a constant
     * changes both. Being first also makes OTHER the default.
     */
    OTHER("G2S_other", "Other"),
    TWO("G2S_two", "Two"),
    THREE("G2S_three", "Three"),
    FOUR("G2S_four", "Four"),
    FIVE("G2S_five", "Five"),
    SIX("G2S_six", "Six"),
    SEVEN("G2S_seven", "Seven"),
    EIGHT("G2S_eight", "Eight"),
    NINE("G2S_nine", "Nine"),
    TEN("G2S_ten", "Ten"),
    JACK("G2S_jack", "Jack"),
    QUEEN("G2S_queen", "Queen"),
    KING("G2S_king", "King"),
    ACE("G2S_ace", "Ace");

    /** The first constant, used where no value is given. */
    public static CardRank getDefault() {
        return values()[0];
    }

    /** The facets of all constants, in declaration order. */
    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final CardRank value : values()) {
            result.add(value.facet);
        }
        return result;
    }

    /** The constant with this facet (case-insensitive), or with this constant name; anything else is refused. */
    public static CardRank getInstance(final String facet) {
        for (final CardRank value : values()) {
            // "g2s_ace" and "ACE" both give ACE, but "ace" is refused because the name match is
            // exact. A null input ends in the exception.
            if (value.facet.equalsIgnoreCase(facet) || value.name().equals(facet)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid CardRank");
    }

    /** The constant with this label (case-insensitive); anything else is refused. */
    public static CardRank getInstanceByLabel(final String label) {
        for (final CardRank value : values()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid CardRank");
    }

    private final String facet;
    private final String label;

    CardRank(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** The constant itself, for switches written against the value set. */
    public CardRank getEnumValue() {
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
        return this.facet.startsWith("G2S_") || "true".equals(this.facet) || "false".equals(this.facet);
    }

    /**
     * True when this rank comes right after the other in the high-to-low order that the hands sort
     * their cards in (king after ace); OTHER comes after nothing.
     */
    public boolean after(final CardRank other) {
        // This rank must sit exactly one ordinal below the other: KING.after(ACE) and
        // TWO.after(THREE) are true, while ACE.after(KING) is false. The OTHER checks stop
        // OTHER.after(TWO) from being true, since OTHER sits at ordinal 0.
        return other != OTHER && this != OTHER && this.ordinal() == other.ordinal() - 1;
    }

    /** True when this rank is at least as high as the other (ranks are declared from low to high, ace high). */
    public boolean greaterThanOrEqual(final CardRank other) {
        // OTHER is below every rank, so TWO.greaterThanOrEqual(OTHER) is true. A null argument
        // throws NullPointerException from compareTo.
        return this.compareTo(other) >= 0;
    }

    @Override
    public String toDisplayable() {
        return this.label;
    }
}
