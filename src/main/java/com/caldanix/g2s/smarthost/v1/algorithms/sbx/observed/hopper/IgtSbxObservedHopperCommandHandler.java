/*
 * Hopper command handler that keeps the parent's handling but overrides how its event subscription
 * filter set is created.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.hopper.HopperCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedHopperCommandHandler extends HopperCommandHandler {

	public IgtSbxObservedHopperCommandHandler(IgtSbxObservedHopperAlgorithm igtSbxObservedHopperAlgorithm) {
		super(igtSbxObservedHopperAlgorithm);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		// A new empty filter set is built on each call, adding no filters of its own.
		return new EventSubscriptionFilterSet();
	}
}
