/*
 * Hopper command handler tied to a hopper algorithm; it replaces the inherited subscription filter
 * set with a newly built default set on each call.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.hopper;

import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class HopperCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperCommandHandler {

	public HopperCommandHandler(final com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		return new EventSubscriptionFilterSet();
	}
}
