/*
 * Connects the central algorithm to its observed-mode helpers. The constructor passes the config
 * and EGM to CentralAlgorithm, initAlgorithm runs a new initializer over the central devices, and
 * registerCommandHandlers adds one IgtSbxObservedCentralCommandHandler tied to this instance.
 * toString nests the parent's text inside the subclass name.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.central;

import com.caldanix.g2s.smarthost.v1.algorithms.central.CentralAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCentralAlgorithm extends CentralAlgorithm
{
	//------------------------------------------------------------------------------------------
	public IgtSbxObservedCentralAlgorithm(	
		final IgtSbxObservedCentralAlgorithmConfig	config, 
		final CoreSmartHostEgm	egm	)
	{
		super( config, egm );
	}
	//------------------------------------------------------------------------------------------
	@Override
	public boolean initAlgorithm()
	{
		// Each call builds its own initializer and returns its verdict unchanged, so calling this
		// twice repeats the whole device walk.
		return new IgtSbxObservedCentralAlgorithmInitializer(this).execute();	
	}
	//------------------------------------------------------------------------------------------
	@Override
	public String toString()
	{
		return "IgtSbxObservedCentralAlgorithm( " + super.toString() + " )";
	}
	//------------------------------------------------------------------------------------------
	@Override
	protected void registerCommandHandlers()
	{
		registerCommandHandler( new IgtSbxObservedCentralCommandHandler( this ) );
	}
}
//------------------------------------------------------------------------------------------
