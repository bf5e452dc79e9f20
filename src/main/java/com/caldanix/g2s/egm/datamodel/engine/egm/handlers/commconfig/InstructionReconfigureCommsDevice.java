/*
 * Copies communication settings from a comm-config host binding onto a communications device's
 * profile, then stamps the device and refreshes the state flags. The device's owner at
 * construction is recorded as the original host id. The getCommsDevice method exposes the device
 * to callers that look through the instruction set.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHost;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

public class InstructionReconfigureCommsDevice extends DeltaCompilerInstruction
{
	private final CommunicationsDevice             commsDevice;

	private final CommConfigDeviceCommConfigHost   host;

	public InstructionReconfigureCommsDevice( final SmartEgmConfig egmConfig,
	                                          final ModernLogger logger,
	                                          final CommunicationsDevice commsDevice,
	                                          final CommConfigDeviceCommConfigHost host )
	{
		super( egmConfig, logger );
		this.commsDevice = commsDevice;
		this.host = host;
		// commsDevice must not be null, because its owner is read here during construction.
		setOriginalHostId( commsDevice.getOwnerId() );
	}

	@Override
	public void execute()
	{
		// Six profile fields are copied one for one from the binding, each overwriting its current
		// value, and the timestamp is set after them.
		commsDevice.getProfile().setUseDefaultConfig( host.isUseDefaultConfig() );
		commsDevice.getProfile().setRequiredForPlay( host.isRequiredForPlay() );
		commsDevice.getProfile().setTimeToLive( host.getTimeToLive() );
		commsDevice.getProfile().setNoResponseTimer( host.getNoResponseTimer() );
		commsDevice.getProfile().setAllowMultiCast( host.isAllowMulticast() );
		commsDevice.getProfile().setDisplayCommFault( host.isDisplayCommFault() );
		commsDevice.getDeviceStatus().setConfigDateTime( DateUtil.newInstance() );

		updateDeviceStateFlags();
	}

	public CommunicationsDevice getCommsDevice()
	{
		return commsDevice;
	}

	@Override
	public String toString()
	{
		return "InstructionReconfigureCommsDevice( commsDevice=" + commsDevice + " )";
	}
}
