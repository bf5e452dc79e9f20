/*
 * Command handler for the documented SBX coin acceptor algorithm that keeps
 * CoinAcceptorCommandHandler's behavior but overrides the event subscription filter set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor.CoinAcceptorCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedCoinAcceptorCommandHandler extends CoinAcceptorCommandHandler {
    public IgtSbxDocumentedCoinAcceptorCommandHandler(IgtSbxDocumentedCoinAcceptorAlgorithm algorithm) {
        super(algorithm);
    }

    // No event subscriptions are requested; the filter set stays empty.
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // A new empty set is built on every call, so no set is shared between callers.
        return new EventSubscriptionFilterSet();
    }
}
