package com.caldanix.g2s.scope.engine.v1.algorithms.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

/**
 * Implements the RGS storage command handler for G2S
 *
 */
public class StorageCommandHandler extends HostAlgorithmCommandHandlerSkeleton<StorageAlgorithmConfig> {
    //--------------------------------------------------------------------------------------------//
    // Constructors                                                                               //
    //--------------------------------------------------------------------------------------------//

    /**
     * Constructor
     *
     * @param algorithm the algorithm that created this object and uses to answer the command
     */
    public StorageCommandHandler(final StorageAlgorithm algorithm) {
        // The algorithm is passed up to the skeleton, which is typed on StorageAlgorithmConfig.
        // The handler answers commands through that algorithm.
        super(algorithm);
    }

    //--------------------------------------------------------------------------------------------//
    // Protected abstract methods                                                                 //
    //--------------------------------------------------------------------------------------------//

    /**
     * {@inheritDoc}
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

        // The filter set starts empty and nothing is added to it. This handler therefore asks for
        // no event subscriptions by itself, and any events it gets depend on the base class.
        return new EventSubscriptionFilterSet();
    }
}
