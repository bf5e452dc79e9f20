/*
 * Removes a configuration host from one device, given the device object and a comm-config binding
 * whose host id names the host to drop. Execute has no lookup and no failure path: it removes the
 * host, stamps the time and refreshes the state flags. The instruction always reports comms coming
 * on line, with the binding's host id as its target.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHost;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

public class InstructionRemoveConfigHost extends DeltaCompilerInstruction
{
	private final CommConfigDeviceCommConfigHost configHost;

	private final AbstractDevice                 targetDevice;

	public InstructionRemoveConfigHost( final SmartEgmConfig egmConfig,
	                                    final ModernLogger logger,
	                                    final AbstractDevice targetDevice,
	                                    final CommConfigDeviceCommConfigHost configHost )
	{
		super( egmConfig, logger );
		this.targetDevice = targetDevice;
		this.configHost = configHost;
	}

	@Override
	public boolean causesCommsOnLine()
	{
		return true;
	}

	@Override
	public void execute()
	{
		// Works on the device object held since construction instead of reading it again from the
		// configuration.
		targetDevice.removeConfigHost( configHost.getHostId() );
		targetDevice.getDeviceStatus().setConfigDateTime( DateUtil.newInstance() );

		updateDeviceStateFlags();
	}

	@Override
	public HostId getTargetHostId()
	{
		// The constructor sets no original host id, so the instruction set's on-line record for it
		// uses whatever the base class holds.
		return configHost.getHostId();
	}

	@Override
	public String toString()
	{
		return "InstructionRemoveConfigHost( configHost=" + configHost + ", targetDevice=" + targetDevice.toDisplayable() + " )";
	}
}
