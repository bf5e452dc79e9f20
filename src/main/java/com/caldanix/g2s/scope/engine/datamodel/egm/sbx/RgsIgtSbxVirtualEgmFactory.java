/*
 * Factory for IGT SBX virtual EGMs, called from the skeleton's createEGM only when no EGM is
 * cached for the id.
 */
package com.caldanix.g2s.scope.engine.datamodel.egm.sbx;

import com.caldanix.g2s.scope.engine.datamodel.egm.VirtualEgmFactorySkeleton;
import com.caldanix.g2s.smarthost.main.VirtualEgmConfig;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

import uber.prime.utils.ClassUtil;

@Deprecated
public final class RgsIgtSbxVirtualEgmFactory extends VirtualEgmFactorySkeleton
{
	@ClassUtil.NewInstanceConstructor
	public RgsIgtSbxVirtualEgmFactory()
	{
	}
	
	
	@Override
	public String toString()
	{
		return "RgsIgtSbxVirtualEgmFactory()";
	}
	
	
	@Override
	protected CommsManagerEGM createTheEgm(final CommsManagerEgmFactory.CommsManagerEGMConfig config, final String remoteUrl) 
	{
		// A non-VirtualEgmConfig throws here; createEGM then logs the error and returns null.
		return (new RgsIgtSbxVirtualEgm((VirtualEgmConfig)config, remoteUrl));
	}

}
