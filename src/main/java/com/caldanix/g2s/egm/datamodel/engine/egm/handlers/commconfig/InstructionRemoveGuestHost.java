/*
 * Removes a guest host from one device when executed, then stamps the device's configuration time
 * and refreshes the state flags. The device's owner at construction becomes the original host id
 * and the guest host's id becomes the target. The instruction set therefore reports both hosts for
 * comms to come back on line.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

public class InstructionRemoveGuestHost extends DeltaCompilerInstruction
{
	private final Host           guestHost;

	private final AbstractDevice targetDevice;

	public InstructionRemoveGuestHost( final SmartEgmConfig egmConfig,
	                                   final ModernLogger logger,
	                                   final AbstractDevice targetDevice,
	                                   final Host guestHost )
	{
		super( egmConfig, logger );
		this.targetDevice = targetDevice;
		this.guestHost = guestHost;
		// The target device must not be null, because its owner is read here.
		setOriginalHostId( targetDevice.getOwnerId() );
	}

	@Override
	public boolean causesCommsOnLine()
	{
		return true;
	}

	@Override
	public void execute()
	{
		// Removes by host id, acting on the device object that was passed in rather than fetching
		// it again from the configuration.
		targetDevice.removeGuestHost( guestHost.getHostId() );
		targetDevice.getDeviceStatus().setConfigDateTime( DateUtil.newInstance() );

		updateDeviceStateFlags();
	}

	@Override
	public HostId getTargetHostId()
	{
		return guestHost.getHostId();
	}

	@Override
	public String toString()
	{
		return "InstructionRemoveGuestHost( guestHost=" + guestHost.toDisplayable() + ", targetDevice=" + targetDevice.toDisplayable() + " )";
	}
}
