/*
 * Provides the coin acceptor command handler that IgtSbxObservedCoinAcceptorAlgorithm registers,
 * reusing CoinAcceptorCommandHandler and changing only how its event subscription filter set is
 * created.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor.CoinAcceptorCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCoinAcceptorCommandHandler extends CoinAcceptorCommandHandler
{
//------------------------------------------------------------------------------------------
	public IgtSbxObservedCoinAcceptorCommandHandler(
		final IgtSbxObservedCoinAcceptorAlgorithm	algorithm	)
    {
		super( algorithm );
    }
//------------------------------------------------------------------------------------------
    @Override
	protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() 
	{
		// Each call yields a newly constructed set with no filters added here, overriding whatever
		// CoinAcceptorCommandHandler would otherwise create.
		return new EventSubscriptionFilterSet();
	}
}
//------------------------------------------------------------------------------------------
