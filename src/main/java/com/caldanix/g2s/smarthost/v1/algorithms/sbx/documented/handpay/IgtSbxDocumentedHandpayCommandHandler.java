/*
 * Handpay command handler for the SBX documented variant; it keeps HandpayCommandHandler behaviour
 * but supplies its own event subscription filters.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.handpay;

import com.caldanix.g2s.smarthost.v1.algorithms.handpay.HandpayCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedHandpayCommandHandler extends HandpayCommandHandler {

    public IgtSbxDocumentedHandpayCommandHandler(final IgtSbxDocumentedHandpayAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        return new EventSubscriptionFilterSet();
    }
}
