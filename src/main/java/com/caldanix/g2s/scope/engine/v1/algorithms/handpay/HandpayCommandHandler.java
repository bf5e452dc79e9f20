/*
 * Command handler for the RGS handpay algorithm whose only override returns a new filter set,
 * built with the no-argument constructor on every call.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.handpay;

import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class HandpayCommandHandler extends
		com.caldanix.g2s.smarthost.v1.algorithms.handpay.HandpayCommandHandler {

	public HandpayCommandHandler(HandpayAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		return new EventSubscriptionFilterSet();
	}
}
