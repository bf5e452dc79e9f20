package com.caldanix.gsa.g2s.core.enums;

import java.util.ArrayList;
import java.util.List;

import uber.prime.types.Displayable;
import uber.prime.types.UberEnum;

/**
 * The G2S PlayState values: each constant carries its G2S facet (the value sent on the wire) and a label.
 */
public enum PlayState implements Displayable, UberEnum {
    /**
     * GAME_IDLE is declared first, so it is the default. getFacets lists all eleven facets in the
     * order written here, so reordering changes both.
     */
    GAME_IDLE("G2S_gameIdle", "Game Idle"),
    PRIMARY_GAME_ESCROW("G2S_primaryGameEscrow", "Primary Game Escrow"),
    PRIMARY_GAME_STARTED("G2S_primaryGameStarted", "Primary Game Started"),
    PRIMARY_GAME_ENDED("G2S_primaryGameEnded", "Primary Game Ended"),
    PROGRESSIVE_PENDING("G2S_progressivePending", "Progressive Pending"),
    SECONDARY_GAME_CHOICE("G2S_secondaryGameChoice", "Secondary Game Choice"),
    SECONDARY_GAME_ESCROW("G2S_secondaryGameEscrow", "Secondary Game Escrow"),
    SECONDARY_GAME_STARTED("G2S_secondaryGameStarted", "Secondary Game Started"),
    SECONDARY_GAME_ENDED("G2S_secondaryGameEnded", "Secondary Game Ended"),
    PAY_GAME_RESULTS("G2S_payGameResults", "Pay Game Results"),
    GAME_ENDED("G2S_gameEnded", "Game Ended");

    /** The first constant, used where no value is given. */
    public static PlayState getDefault() {
        return values()[0];
    }

    /** The facets of all constants, in declaration order. */
    public static List<String> getFacets() {
        final List<String> result = new ArrayList<>();
        for (final PlayState value : values()) {
            result.add(value.facet);
        }
        return result;
    }

    /** The constant with this facet (case-insensitive), or with this constant name; anything else is refused. */
    public static PlayState getInstance(final String facet) {
        // The first constant whose facet (any case) or exact name matches wins. "g2s_gameended"
        // and "GAME_ENDED" give GAME_ENDED, while "gameEnded" throws, as does null.
        for (final PlayState value : values()) {
            if (value.facet.equalsIgnoreCase(facet) || value.name().equals(facet)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Facet '" + facet + "' is not a valid PlayState");
    }

    /** The constant with this label (case-insensitive); anything else is refused. */
    public static PlayState getInstanceByLabel(final String label) {
        // Labels contain spaces and ignore case, so "pay game results" resolves, but
        // "PayGameResults" or a facet throws.
        for (final PlayState value : values()) {
            if (value.label.equalsIgnoreCase(label)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Label '" + label + "' is not a valid PlayState");
    }

    private final String facet;
    private final String label;

    PlayState(final String facet, final String label) {
        this.facet = facet;
        this.label = label;
    }

    /** The constant itself, for switches written against the value set. */
    public PlayState getEnumValue() {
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
