package com.caldanix.gsa.g2s.common.outcome;

/**
 * Finds the outcome generator of a game.
 */
public interface OutcomeFactory {

    /** The generator of the game, or null when the factory has none for it. */
    OutcomeFacade getOutcomeFacade(long deviceId, String themeId, String paytableId, long denomId);
}
