/*
 * Data-model thread for the IGT SBX variant. It keeps the parent's device-factory lookup, but
 * startup runs RgsIgtSbxEgmStartupState, which creates RgsIgtSbxEgmStartupAlgorithm. As in the RGS
 * versions, that algorithm's execute and the comms-enable step only log a debug message.
 */
package com.caldanix.g2s.scope.engine.datamodel.egm.sbx;

import com.caldanix.g2s.scope.engine.datamodel.egm.RgsEgmDataModelThread;
import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmDataModelThread;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.StateLogic;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactory;

public final class RgsIgtSbxEgmDataModelThread extends RgsEgmDataModelThread
{

	public RgsIgtSbxEgmDataModelThread(final CoreSmartHostEgm egm, final SmartHostEgmConfig config) 
	{
		super(egm, config);
	}
	
	@Override
	public G2sDeviceFactory getDeviceFactory()
	{
		// Same registry lookup as RgsEgmDataModelThread, restated here.
		return (VendorGuiComponentRegistryFactory.getInstance(getSchemaVersion()).getDeviceFactory("", this));
	}

	
	@Override
	protected StateLogic createStartupStateLogic(EgmDataModelThread source)
	{
		return new RgsIgtSbxEgmStartupState(source);
	}

}
