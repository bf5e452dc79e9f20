/*
 * Removes one device, found by its identifier, from a device manager, but only when the given host
 * is registered. The device manager is supplied separately from the EGM configuration. Execute
 * neither stamps a time nor refreshes the state flags. The on-line report depends only on the host
 * id being non-zero, not on whether anything was removed.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;

import uber.prime.logger.ModernLogger;

public class InstructionRemoveHostOwnedDevice extends DeltaCompilerInstruction
{
	private final DeviceManager          deviceManager;

	private final G2sDeviceIdentifier    targetDevice;

	private final Host                   targetHost;

	public InstructionRemoveHostOwnedDevice( final SmartEgmConfig egmConfig,
	                                         final ModernLogger logger,
	                                         final DeviceManager deviceManager,
	                                         final G2sDeviceIdentifier targetDevice,
	                                         final Host targetHost )
	{
		super( egmConfig, logger );
		this.targetDevice = targetDevice;
		this.targetHost = targetHost;
		this.deviceManager = deviceManager;
	}

	@Override
	public boolean causesCommsOnLine()
	{
		// A host with id zero gives false, so it adds no on-line target.
		return !targetHost.getHostId().isZero();
	}

	@Override
	public void execute()
	{
		// An unregistered host leaves the device in place, and a device the manager does not know
		// is skipped without any log.
		if ( targetHost.isHostRegistered() )
		{
			final AbstractDevice device = deviceManager.getDevice( targetDevice );
			if ( device != null )
				deviceManager.remove( device );
		}
	}

	@Override
	public HostId getTargetHostId()
	{
		return targetHost.getHostId();
	}

	@Override
	public String toString()
	{
		return "InstructionRemoveHostOwnedDevice( newHost=" + targetHost.toDisplayable() + " )";
	}
}
