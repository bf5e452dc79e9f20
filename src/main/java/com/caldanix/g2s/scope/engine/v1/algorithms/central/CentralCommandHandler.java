/*
 * Central command handler for RGS that changes only the event subscription. It supplies a new,
 * empty filter set in place of the base one.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.central;

import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class CentralCommandHandler
    extends com.caldanix.g2s.smarthost.v1.algorithms.central.CentralCommandHandler
{
    public CentralCommandHandler(CentralAlgorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        return new EventSubscriptionFilterSet();
    }

}
