/*
 * Makes a host the owner of a device, resolving the device by identifier when execute runs. The
 * constructor uses the device object only to record its current owner as the original host id,
 * which toString also prints; a null device skips that step. Execute sets both the owner id and
 * the host object, stamps the change and refreshes the state flags. The instruction always reports
 * comms coming on line.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

public final class InstructionSetHostAsOwner extends DeltaCompilerInstruction
{
	private final G2sDeviceIdentifier targetDevice;

	private final Host                targetHost;

	public InstructionSetHostAsOwner( final SmartEgmConfig egmConfig,
	                                  final ModernLogger logger,
	                                  final AbstractDevice device,
	                                  final G2sDeviceIdentifier targetDevice,
	                                  final Host targetHost )
	{
		super( egmConfig, logger );
		this.targetDevice = targetDevice;
		this.targetHost = targetHost;
		if ( device != null )
			setOriginalHostId( device.getOwnerId() );
	}

	@Override
	public boolean causesCommsOnLine()
	{
		return true;
	}

	@Override
	public void execute()
	{
		// A missing device logs an error and returns before anything is changed.
		final AbstractDevice device = getEgmConfig().getExactDevice( targetDevice );
		if ( device == null )
		{
			errorf( "InstructionSetHostAsOwner unable to locate device %s", targetDevice );
			return;
		}

		// The owner id and the host reference are both taken from the same host, so they agree.
		device.setOwnerId( targetHost.getHostId() );
		device.setHost( targetHost );
		device.getDeviceStatus().setConfigDateTime( DateUtil.newInstance() );

		updateDeviceStateFlags();
	}

	@Override
	public HostId getTargetHostId()
	{
		return targetHost.getHostId();
	}

	@Override
	public String toString()
	{
		return "InstructionSetHostAsOwner( originalHostId=" + getOriginalHostId().toDisplayable() + ", targetHostId=" + getTargetHostId().toDisplayable()
		       + ", targetDevice=" + targetDevice.toDisplayable() + " )";
	}
}
