/*
 * Provides the central command handler that IgtSbxObservedCentralAlgorithm registers, inheriting
 * CentralCommandHandler and overriding only how the event subscription filter set is created.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.central;

import com.caldanix.g2s.smarthost.v1.algorithms.central.CentralCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCentralCommandHandler extends CentralCommandHandler
{
	//------------------------------------------------------------------------------------------
	public IgtSbxObservedCentralCommandHandler(
		final IgtSbxObservedCentralAlgorithm	algorithm	)
	{
		super( algorithm );
	}
	//------------------------------------------------------------------------------------------
	@Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() 
	{
		// A new set with no filters added in this class is returned on each call, in place of the
		// parent's version.
		return new EventSubscriptionFilterSet();
	}
}
//------------------------------------------------------------------------------------------
