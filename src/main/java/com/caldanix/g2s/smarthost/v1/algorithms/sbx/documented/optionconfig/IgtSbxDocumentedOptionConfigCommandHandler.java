/*
 * Option config command handler for the documented SBX algorithm; it overrides only the event
 * subscription filter set it builds.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.optionconfig.OptionConfigCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedOptionConfigCommandHandler extends OptionConfigCommandHandler {

    /**
     * Takes any OptionConfigAlgorithm, not just the SBX subclass, unlike the note handlers.
     */
    public IgtSbxDocumentedOptionConfigCommandHandler(final OptionConfigAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }

}
