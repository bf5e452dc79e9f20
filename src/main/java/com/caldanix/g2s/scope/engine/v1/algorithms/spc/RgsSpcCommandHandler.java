package com.caldanix.g2s.scope.engine.v1.algorithms.spc;

import com.caldanix.g2s.smarthost.v1.algorithms.spc.SpcAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.spc.SpcAlgorithmCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

/**
 * Command handler for SPC generic services.
 * <p>
 * 
 * @see SpcAlgorithmCommandHandler
 * @see RgsSpcAlgorithm
 * @see RgsSpcAlgorithmConfig
 */
public class RgsSpcCommandHandler extends SpcAlgorithmCommandHandler {

    /**
     * Instantiates a new SPC algorithm command handler.
     * 
     * @param algorithm
     *            the parent algorithm
     */
    public RgsSpcCommandHandler(final SpcAlgorithm algorithm) {
        super(algorithm);

        // register any command handlers for the SPC algorithm here
    }

    @Override
    public String toString() {
        return "RgsSpcCommandHandler()";
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // A new empty filter set is returned on every call; no subscription filters are added.
        return new EventSubscriptionFilterSet();
    }

}
