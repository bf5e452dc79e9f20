/*
 * Specializes the player command handler for observed mode by supplying a freshly created event
 * subscription filter set, to which this class adds no filters; all other handling comes from the
 * base class.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.player;

import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedPlayerCommandHandler extends PlayerCommandHandler {
	public IgtSbxObservedPlayerCommandHandler(IgtSbxObservedPlayerAlgorithm algorithm, PlayerServiceApi api) {
		super(algorithm, api);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		return new EventSubscriptionFilterSet();
	}
}
