/*
 * Connects the cabinet algorithm to its observed-mode helpers. The constructor hands the config
 * and EGM to CabinetAlgorithm. initAlgorithm delegates to a new initializer that walks the cabinet
 * devices, and registerCommandHandlers adds one cabinet command handler bound to this instance.
 * toString wraps the parent's text so logs show the subclass name.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.cabinet;

import com.caldanix.g2s.smarthost.v1.algorithms.cabinet.CabinetAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

//------------------------------------------------------------------------------------------
public class IgtSbxObservedCabinetAlgorithm extends CabinetAlgorithm
{
//------------------------------------------------------------------------------------------
	public IgtSbxObservedCabinetAlgorithm(	
		final IgtSbxObservedCabinetAlgorithmConfig	config, 
		final CoreSmartHostEgm	egm	)
	{
		super( config, egm );
	}
//------------------------------------------------------------------------------------------
	@Override
	public boolean initAlgorithm()
	{
		// A new initializer is built on every call, so nothing it holds carries over between runs,
		// and its boolean result is passed straight back.
		return new IgtSbxObservedCabinetAlgorithmInitializer(this).execute();	
	}
//------------------------------------------------------------------------------------------
	@Override
	public String toString()
	{
		return "IgtSbxObservedCabinetAlgorithm( " + super.toString() + " )";
	}
//------------------------------------------------------------------------------------------
	@Override
    protected void registerCommandHandlers()
    {
    	registerCommandHandler( new IgtSbxObservedCabinetCommandHandler( this ) );
    }
}
//------------------------------------------------------------------------------------------
