/*
 * Supplies the cabinet command handler that IgtSbxObservedCabinetAlgorithm registers, reusing
 * CabinetCommandHandler and overriding only how its event subscription filter set is created.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCabinetCommandHandler extends CabinetCommandHandler
{
//------------------------------------------------------------------------------------------
	public IgtSbxObservedCabinetCommandHandler(
		final IgtSbxObservedCabinetAlgorithm	algorithm	)
    {
		super( algorithm );
    }
//------------------------------------------------------------------------------------------
    @Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() 
	{
		// Each call returns a freshly constructed set with no filters added here, replacing
		// whatever the parent would build.
		return new EventSubscriptionFilterSet();
	}
}
//------------------------------------------------------------------------------------------
