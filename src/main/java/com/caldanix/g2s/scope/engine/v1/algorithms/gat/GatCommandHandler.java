/*
 * Command handler for the RGS GAT algorithm whose only override supplies a new filter set built
 * with the no-argument constructor.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.gat;

import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class GatCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.gat.GatCommandHandler {

	public GatCommandHandler(GatAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		return new EventSubscriptionFilterSet();
	}
}
