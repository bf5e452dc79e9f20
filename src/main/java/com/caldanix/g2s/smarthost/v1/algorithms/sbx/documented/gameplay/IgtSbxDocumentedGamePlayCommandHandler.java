/*
 * Game play command handler whose only change from GamePlayCommandHandler is the event
 * subscription filter set it builds.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.gameplay;

import com.caldanix.g2s.smarthost.v1.algorithms.gameplay.GamePlayCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedGamePlayCommandHandler extends GamePlayCommandHandler {

    public IgtSbxDocumentedGamePlayCommandHandler(final IgtSbxDocumentedGamePlayAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // A new set is built on each call and returned without any filters added to it.
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

        // IGT Specified Event Subscriptions
        //Nothing Yet

        return filterSet;
    }
}
