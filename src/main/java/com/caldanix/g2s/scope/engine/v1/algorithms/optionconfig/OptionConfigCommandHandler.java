/*
 * Option-config command handler tied to the algorithm it is given. It changes only the event
 * subscription filter set, returning a newly constructed one on each call.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.optionconfig;

import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public final class OptionConfigCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigCommandHandler
{
    public OptionConfigCommandHandler(final com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigAlgorithm algorithm)
    {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
    {
        return new EventSubscriptionFilterSet();
    }
}
