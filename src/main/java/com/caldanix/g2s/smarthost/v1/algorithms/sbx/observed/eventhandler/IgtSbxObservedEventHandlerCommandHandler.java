/*
 * Event-handler command handler for the SBX observed algorithm whose only change is that the
 * subscription filter hook returns an empty EventSubscriptionFilterSet.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedEventHandlerCommandHandler extends EventHandlerCommandHandler
{
    public IgtSbxObservedEventHandlerCommandHandler(final IgtSbxObservedEventHandlerAlgorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        // A new instance is built on every call, so no two callers share one set.
        return new EventSubscriptionFilterSet();
    }
}
