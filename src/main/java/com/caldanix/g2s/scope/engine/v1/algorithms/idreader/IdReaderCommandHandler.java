/*
 * ID reader command handler that passes its algorithm and player service API to its parent, and
 * returns a newly built default event subscription filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.idreader;

import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IdReaderCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.idreader.IdReaderCommandHandler {

	public IdReaderCommandHandler(final IdReaderAlgorithm algorithm, final PlayerServiceApi playerServiceApi) {
		super(algorithm, playerServiceApi);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		return new EventSubscriptionFilterSet();
	}
}
