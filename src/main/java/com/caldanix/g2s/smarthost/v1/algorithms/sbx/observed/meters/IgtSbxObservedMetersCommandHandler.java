/*
 * Handles commands for the meters algorithm on top of MetersCommandHandler, but returns a newly
 * constructed EventSubscriptionFilterSet with nothing added to it here.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedMetersCommandHandler extends MetersCommandHandler
{
	public IgtSbxObservedMetersCommandHandler(final IgtSbxObservedMetersAlgorithm algorithm)
	{
		super(algorithm);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
	{
		return new EventSubscriptionFilterSet();
	}
}
