/*
 * GAT command handler for the SBX observed GAT algorithm that overrides the subscription filter
 * hook to return an empty EventSubscriptionFilterSet.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedSbxGatCommandHandler extends GatCommandHandler
{
    public IgtSbxObservedSbxGatCommandHandler(final IgtSbxObservedGatAlgorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        // A new set is built on each call, so no two callers share one.
        return new EventSubscriptionFilterSet();
    }
}
