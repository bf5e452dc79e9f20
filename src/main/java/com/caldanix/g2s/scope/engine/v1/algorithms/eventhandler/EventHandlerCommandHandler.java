/*
 * Command handler for the RGS event handler algorithm that overrides only its string form and its
 * filter set, which is made with the no-argument constructor on each call. Everything else comes
 * from the smart-host base handler.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.eventhandler;

import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class EventHandlerCommandHandler extends
		com.caldanix.g2s.smarthost.v1.algorithms.eventhandler.EventHandlerCommandHandler {

	public EventHandlerCommandHandler(EventHandlerAlgorithm algorithm) {
		super(algorithm);
	}

	@Override
	public String toString() {
		return "EventHandlerCommandHandler()";
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		return new EventSubscriptionFilterSet();
	}
}
