/*
 * ID reader command handler that hands the algorithm and player service API to the parent handler
 * and overrides only how its event subscription filter set is created.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.idreader.IdReaderCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedIdReaderCommandHandler extends IdReaderCommandHandler {

	public IgtSbxObservedIdReaderCommandHandler(IgtSbxObservedIdReaderAlgorithm igtSbxObservedIdReaderAlgorithm, PlayerServiceApi playerServiceApi) {
		// The player service API comes from the algorithm's getter and may be null when the
		// algorithm was built without one.
		super(igtSbxObservedIdReaderAlgorithm, playerServiceApi);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
		// A new empty filter set is built on each call, adding no filters of its own.
		return new EventSubscriptionFilterSet();
	}
}
