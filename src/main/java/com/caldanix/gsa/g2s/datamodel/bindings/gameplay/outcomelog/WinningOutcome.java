package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.GamePlayWinLevel;

/**
 * An outcome that starts as a loss and becomes a win when a win level is matched.
 */
abstract class WinningOutcome implements GameOutcomeData {

    private boolean winningOutcome;
    /**
     * -1 until a win level is matched.
     */
    private int winLevelIndex = -1;
    private String winLevelCombo = "";

    WinningOutcome() {
    }

    WinningOutcome(final GameOutcomeData other) {
        // Copies the win state as read, so a loss copies whatever index and combination the other
        // reports.
        this.winningOutcome = other.isWinningOutcome();
        this.winLevelIndex = other.getWinLevelIndex();
        this.winLevelCombo = other.getWinLevelCombo();
    }

    @Override
    public String getWinLevelCombo() {
        return this.winLevelCombo;
    }

    @Override
    public int getWinLevelIndex() {
        return this.winLevelIndex;
    }

    @Override
    public boolean isWinningOutcome() {
        return this.winningOutcome;
    }

    /** The outcome hits this win level. */
    public void updateWinningOutcome(final GamePlayWinLevel winLevel) {
        // A later call replaces the level. There is no way back to a loss.
        this.winningOutcome = true;
        this.winLevelIndex = winLevel.getWinLevelIndex();
        this.winLevelCombo = winLevel.getWinLevelCombo();
    }
}
