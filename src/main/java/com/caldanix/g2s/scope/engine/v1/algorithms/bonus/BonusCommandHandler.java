package com.caldanix.g2s.scope.engine.v1.algorithms.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

/**
 * Command handler for bonus algorithm that supports all required gsa-engine bonus commands.
 * 
 */
public class BonusCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.bonus.BonusCommandHandler {
    
    /**
     * Construct a BonusCommandHandler from an algorithm
     * 
     * @param algorithm
     */
    public BonusCommandHandler(final HostAlgorithm<? extends HostAlgorithmConfig> algorithm) {
        // The raw cast drops the wildcard type so the wider algorithm type fits the base
        // constructor.
        super((HostAlgorithm) algorithm);
    }
    
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // An empty filter set is returned, so this handler adds no event subscription filters of
        // its own.
        return new EventSubscriptionFilterSet();
    }
    
}
