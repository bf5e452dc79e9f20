/*
 * Command handler for the IGT SBX observed option config algorithm. It reuses
 * OptionConfigCommandHandler and changes only the event subscriptions.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

/**
 * OptionConfig algorithm IgtSbxObservedOptionConfig command handler class.
 */
public class IgtSbxObservedOptionConfigCommandHandler extends OptionConfigCommandHandler {

    /**
     * Typed on the base OptionConfigAlgorithm, so any option config algorithm can be passed in,
     * not only the IGT SBX observed one.
     */
    public IgtSbxObservedOptionConfigCommandHandler(final OptionConfigAlgorithm algorithm) {
        super(algorithm);
    }

    /**
     * Overrides the inherited factory so that the filter set this handler hands back stays empty.
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // No event subscriptions are registered
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

        return filterSet;
    }
}
