/*
 * Command handler for the storage algorithm, built on the shared host-algorithm skeleton. Its only
 * change is the event subscription filter set it creates.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class StorageCommandHandler
    extends
        HostAlgorithmCommandHandlerSkeleton<StorageAlgorithmConfig>
{

    public StorageCommandHandler(final StorageAlgorithm source)
    {
        super(source);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        // Returns a freshly constructed set; no filters are added here.
        return new EventSubscriptionFilterSet();
    }

}
