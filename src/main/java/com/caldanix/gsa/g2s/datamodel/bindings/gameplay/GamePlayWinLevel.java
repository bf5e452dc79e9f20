package com.caldanix.gsa.g2s.datamodel.bindings.gameplay;

/**
 * One win level of a paytable ({@code winLevelItem}): its index, combination, the token that paytable rules match
 * on, its odds (one in so many games; 0 for none) and whether progressives may be hit on it.
 */
public class GamePlayWinLevel {

    private final int winLevelIndex;
    private final String winLevelCombo;
    private final String winLevelToken;
    private final int winLevelOdds;
    private final boolean progressiveAllowed;

    /**
     * Stores the values as given; nothing is checked, so a negative index or odds pass through
     * unchanged.
     */
    public GamePlayWinLevel(final int winLevelIndex, final String winLevelCombo, final String winLevelToken,
        final int winLevelOdds, final boolean progressiveAllowed) {
        this.winLevelIndex = winLevelIndex;
        this.winLevelCombo = winLevelCombo;
        this.winLevelToken = winLevelToken;
        this.winLevelOdds = winLevelOdds;
        this.progressiveAllowed = progressiveAllowed;
    }

    public String getWinLevelCombo() {
        return this.winLevelCombo;
    }

    public int getWinLevelIndex() {
        return this.winLevelIndex;
    }

    /** One win in this many games; 0 when the level is never hit at random. */
    public int getWinLevelOdds() {
        return this.winLevelOdds;
    }

    public String getWinLevelToken() {
        return this.winLevelToken;
    }

    public boolean isProgressiveAllowed() {
        return this.progressiveAllowed;
    }

    @Override
    public String toString() {
        // Shows only index and combination, so levels that differ in token, odds or progressive
        // flag print alike.
        return "WinLevel(" + this.winLevelIndex + " - " + this.winLevelCombo + ")";
    }
}
