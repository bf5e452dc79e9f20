package com.caldanix.gsa.g2s.common.outcome;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * One central outcome drawn for a game: its id, the game set, subset and win level it came from, its value and
 * how the EGM is to find its presentation (type and reference facets, lookup reference).
 */
public final class OutcomeResult {

    private final long outcomeId;
    private final long gameSetId;
    private final long subSetId;
    /**
     * The index attribute of the chosen win level, not its position in the game's list of levels.
     */
    private final int winLevelIndex;
    private final G2sMeterValue outcomeValue;
    private final String outcomeType;
    private final String outcomeReference;
    private final String lookupReference;

    /**
     * All fields are final and set only here. The meter value and strings are stored as passed,
     * not copied here.
     */
    public OutcomeResult(final long outcomeId, final long gameSetId, final long subSetId, final int winLevelIndex,
            final G2sMeterValue outcomeValue, final String outcomeType, final String outcomeReference,
            final String lookupReference) {
        this.outcomeId = outcomeId;
        this.gameSetId = gameSetId;
        this.subSetId = subSetId;
        this.winLevelIndex = winLevelIndex;
        this.outcomeValue = outcomeValue;
        this.outcomeType = outcomeType;
        this.outcomeReference = outcomeReference;
        this.lookupReference = lookupReference;
    }

    public long getOutcomeId() {
        return this.outcomeId;
    }

    public long getGameSetId() {
        return this.gameSetId;
    }

    public long getSubSetId() {
        return this.subSetId;
    }

    public int getWinLevelIndex() {
        return this.winLevelIndex;
    }

    public G2sMeterValue getOutcomeValue() {
        return this.outcomeValue;
    }

    /** The G2S facet of the outcome type. */
    public String getOutcomeType() {
        return this.outcomeType;
    }

    /** The G2S facet of the outcome reference. */
    public String getOutcomeReference() {
        return this.outcomeReference;
    }

    public String getLookupReference() {
        return this.lookupReference;
    }

    @Override
    public String toString() {
        // Leaves out the outcome type, the reference and the lookup reference, so two results that
        // differ only in these print alike.
        return "OutcomeResult( id=" + this.outcomeId + ", gameSet=" + this.gameSetId + ", subSet=" + this.subSetId
                + ", winLevel=" + this.winLevelIndex + ", value=" + this.outcomeValue + " )";
    }
}
