/*
 * Virtual EGM for the IGT SBX variant. It inherits RgsGsaVirtualEgm's hold-and-authorize handling
 * of commsOnLine and commsDisabled, and swaps in RgsIgtSbxEgmDataModelThread as its data-model
 * thread.
 */
package com.caldanix.g2s.scope.engine.datamodel.egm.sbx;

import com.caldanix.g2s.scope.engine.datamodel.egm.RgsGsaVirtualEgm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmDataModelThread;

public final class RgsIgtSbxVirtualEgm extends RgsGsaVirtualEgm
{

	public RgsIgtSbxVirtualEgm(final SmartHostEgmConfig config, final String remoteUrl) 
	{
		super (RgsIgtSbxVirtualEgm.class, config, remoteUrl);	
	}
	
	
	@Override
	public String toString()
	{
		// Describes only the EGM id, not the parent's description.
		return "RgsIgtSbxVirtualEgm( egmId" + getEgmId().toDisplayable() + " )";
	}
	

	@Override
	protected EgmDataModelThread createDataModelThread(final CoreSmartHostEgm theEgm, final SmartHostEgmConfig theConfig) 
	{
		return (new RgsIgtSbxEgmDataModelThread(theEgm, theConfig));
	}


}
