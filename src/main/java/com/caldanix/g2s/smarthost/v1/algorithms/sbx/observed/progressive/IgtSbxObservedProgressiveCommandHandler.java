/*
 * Specializes the progressive command handler for observed mode, passing the algorithm and
 * progressive service API to the base class and supplying a new event subscription filter set with
 * no filters added here.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.progressive;

import com.caldanix.g2s.smarthost.v1.algorithms.progressive.ProgressiveCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.progressive.ProgressiveServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedProgressiveCommandHandler extends ProgressiveCommandHandler {
	public IgtSbxObservedProgressiveCommandHandler(IgtSbxObservedProgressiveAlgorithm algorithm, ProgressiveServiceApi api) {
		super(algorithm, api);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		return new EventSubscriptionFilterSet();
	}
}
