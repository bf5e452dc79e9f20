/*
 * Connects the coin acceptor algorithm to its observed-mode helpers. The constructor forwards the
 * config and EGM to CoinAcceptorAlgorithm. initAlgorithm hands the work to a new initializer that
 * processes every coin acceptor device, and registerCommandHandlers adds a single
 * IgtSbxObservedCoinAcceptorCommandHandler built around this instance. toString wraps the parent's
 * text in the subclass name.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.coinacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.coinacceptor.CoinAcceptorAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCoinAcceptorAlgorithm extends CoinAcceptorAlgorithm
{
//------------------------------------------------------------------------------------------
	public IgtSbxObservedCoinAcceptorAlgorithm(	
		final IgtSbxObservedCoinAcceptorAlgorithmConfig	config, 
		final CoreSmartHostEgm	egm	)
	{
		super( config, egm );
	}
//------------------------------------------------------------------------------------------
	@Override
	public boolean initAlgorithm()
	{
		// The initializer is created afresh on every call, and its success flag becomes this
		// method's result without any change.
		return new IgtSbxObservedCoinAcceptorAlgorithmInitializer(this).execute();	
	}
//------------------------------------------------------------------------------------------
	@Override
	public String toString()
	{
		return "IgtSbxObservedCoinAcceptorAlgorithm( " + super.toString() + " )";
	}
//------------------------------------------------------------------------------------------
	@Override
    protected void registerCommandHandlers()
    {
    	registerCommandHandler( new IgtSbxObservedCoinAcceptorCommandHandler( this ) );
    }
}
//------------------------------------------------------------------------------------------
