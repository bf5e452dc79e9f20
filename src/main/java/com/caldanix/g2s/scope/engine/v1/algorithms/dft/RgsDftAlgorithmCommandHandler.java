/*
 * Serves as the DFT command handler for the RGS algorithm. It inherits all command handling and
 * gives a fixed toString text. It answers the subscription filter hook with a newly constructed
 * filter set to which nothing is added.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.dft;

import com.caldanix.g2s.smarthost.v1.algorithms.dft.DftAlgorithmCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class RgsDftAlgorithmCommandHandler extends DftAlgorithmCommandHandler {
    public RgsDftAlgorithmCommandHandler(final RgsDftAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    public String toString() {
        return "RgsDftAlgorithmCommandHandler()";
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }

}
