/*
 * Handles commands for the media display algorithm; each call of createEventSubscriptionFilterSet
 * returns a newly constructed EventSubscriptionFilterSet, with nothing added to it here.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmCommandHandlerSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxObservedMediaDisplayCommandHandler extends HostAlgorithmCommandHandlerSkeleton<IgtSbxObservedMediaDisplayAlgorithmConfig>
{
	public IgtSbxObservedMediaDisplayCommandHandler(final IgtSbxObservedMediaDisplayAlgorithm algorithm)
	{
		super(algorithm);
	}

	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet()
	{
		return new EventSubscriptionFilterSet();

	}

}
