/*
 * Command handler for the documented event handler algorithm that overrides only the event
 * subscription filter set it builds.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedEventHandlerCommandHandler extends EventHandlerCommandHandler {

    public IgtSbxDocumentedEventHandlerCommandHandler(final IgtSbxDocumentedEventHandlerAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // A new set is built on each call and returned without any filters added to it.
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

        // IGT Specified Event Subscriptions
        // Nothing Yet

        return filterSet;
    }
}
