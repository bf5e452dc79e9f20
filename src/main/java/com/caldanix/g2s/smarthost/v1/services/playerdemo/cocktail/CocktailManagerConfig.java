package com.caldanix.g2s.smarthost.v1.services.playerdemo.cocktail;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Settings of the cocktail manager: where the transaction ids of cocktail orders start. Each
 * order takes the next id.
 */
public class CocktailManagerConfig {

    private final AtomicLong nextTransactionId;

    /** Transaction ids start at 1. */
    public CocktailManagerConfig() {
        this(1L);
    }

    public CocktailManagerConfig(final long firstTransactionId) {
        // No check on the start value; any long, negative ones included, is accepted.
        this.nextTransactionId = new AtomicLong(firstTransactionId);
    }

    /** Takes the next transaction id; each call answers a new one. */
    public long getNextTransactionId() {
        // Returns the value before the increment, so the first call gives the start value.
        return nextTransactionId.getAndIncrement();
    }

    @Override
    public String toString() {
        return "CocktailManagerConfig( nextTransactionId=" + nextTransactionId.get() + " )";
    }
}
