/*
 * Supplies the data-model thread for the RGS virtual EGM: devices come from the vendor GUI
 * registry for this thread's schema version, and startup runs RgsEgmStartupState, whose algorithm
 * and comms-enable step only log.
 */
package com.caldanix.g2s.scope.engine.datamodel.egm;

import com.caldanix.g2s.scope.gui.main.vendor.VendorGuiComponentRegistryFactory;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.egm.SmartHostEgmConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmDataModelThread;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.StateLogic;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactory;

public class RgsEgmDataModelThread extends EgmDataModelThread
{

	public RgsEgmDataModelThread(final CoreSmartHostEgm egm, final SmartHostEgmConfig config) 
	{
		super(egm, config);
	}

	@Override
	public G2sDeviceFactory getDeviceFactory()
	{
		return (VendorGuiComponentRegistryFactory.getInstance(getSchemaVersion()).getDeviceFactory("", this));
	}
	
	protected StateLogic createStartupStateLogic(EgmDataModelThread source)
	{
		// Each call builds a new startup state bound to the given source thread.
		return new RgsEgmStartupState(source);
	}

}
