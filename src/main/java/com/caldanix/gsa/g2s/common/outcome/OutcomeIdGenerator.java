package com.caldanix.gsa.g2s.common.outcome;

/**
 * Hands out the ids of central outcomes, each one once.
 */
public interface OutcomeIdGenerator {

    /**
     * Called once for each outcome drawn; no id is returned twice.
     */
    long nextOutcomeId();
}
