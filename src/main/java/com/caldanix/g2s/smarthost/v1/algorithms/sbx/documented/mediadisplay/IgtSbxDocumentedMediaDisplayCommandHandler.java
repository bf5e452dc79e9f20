/*
 * Command handler for the media display algorithm that keeps the base skeleton's behavior, is
 * typed to the media display config, and only supplies an event subscription filter set, here a
 * new empty one.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedMediaDisplayCommandHandler extends HostAlgorithmCommandHandlerSkeleton<IgtSbxDocumentedMediaDisplayAlgorithmConfig> {
    public IgtSbxDocumentedMediaDisplayCommandHandler(final IgtSbxDocumentedMediaDisplayAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
