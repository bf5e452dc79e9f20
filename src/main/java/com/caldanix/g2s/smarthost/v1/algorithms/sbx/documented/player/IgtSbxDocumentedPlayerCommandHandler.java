/*
 * Command handler for the player algorithm; it takes the algorithm and its PlayerServiceApi and
 * overrides only the event-subscription filter set.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.player;

import com.caldanix.g2s.smarthost.v1.algorithms.player.PlayerCommandHandler;
import com.caldanix.g2s.smarthost.v1.services.player.PlayerServiceApi;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedPlayerCommandHandler extends PlayerCommandHandler
{

	public IgtSbxDocumentedPlayerCommandHandler(final IgtSbxDocumentedPlayerAlgorithm algorithm,final PlayerServiceApi api)
	{
		super(algorithm,api);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
	{
		// Builds a new default-constructed set on every call and adds no filters to it.
		return new EventSubscriptionFilterSet();
	}

}
