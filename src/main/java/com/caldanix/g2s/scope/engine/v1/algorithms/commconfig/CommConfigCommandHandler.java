/*
 * Comm config command handler for RGS that keeps the base command handling. It overrides only the
 * event subscription, returning a new, empty filter set on each call.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.commconfig;

import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class CommConfigCommandHandler
    extends com.caldanix.g2s.smarthost.v1.algorithms.commconfig.CommConfigCommandHandler
{
    public CommConfigCommandHandler(CommConfigAlgorithm algorithm)
    {
        super(algorithm);
    }

    /** {@inheritDoc} */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        return new EventSubscriptionFilterSet();
    }
}
