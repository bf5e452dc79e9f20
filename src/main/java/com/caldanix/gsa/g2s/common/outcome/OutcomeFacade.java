package com.caldanix.gsa.g2s.common.outcome;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * Draws the central outcomes of one game (device, theme, paytable, denomination).
 */
public interface OutcomeFacade {

    /**
     * Draws the outcome of a wager.
     *
     * @param transactionId    the EGM's transaction
     * @param wagerAmount      the amount wagered
     * @param bankBalance      the player's balance at the host (zero when not used)
     * @param presentationData what the EGM said about presenting the outcome; may be null
     */
    OutcomeResult getCentralOutcome(long transactionId, G2sMeterValue wagerAmount, G2sMeterValue bankBalance,
            PresentationData presentationData);
}
