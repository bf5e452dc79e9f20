/*
 * Game-play command handler for the SBX observed algorithm whose only change is that the
 * subscription filter hook yields a new, empty EventSubscriptionFilterSet.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedGamePlayCommandHandler extends GamePlayCommandHandler
{
    public IgtSbxObservedGamePlayCommandHandler(final IgtSbxObservedGamePlayAlgorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        return new EventSubscriptionFilterSet();
    }
}
