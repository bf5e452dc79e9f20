package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

/**
 * The outcome of one game (or one hand, pay line or draw): whether it wins and at which win level.
 */
public interface GameOutcomeData {

    /**
     * Like the index, meaningful only when the outcome wins.
     */
    String getWinLevelCombo();

    /** The win level hit; meaningful only when the outcome wins. */
    int getWinLevelIndex();

    boolean isWinningOutcome();
}
