/*
 * Changes the URL of an existing host object and stamps its communications device as reconfigured.
 * The instruction reports both comms off line and comms on line, so the instruction set lists this
 * host among those to take down and bring back. The host object passed in is changed directly;
 * execute looks up only the communications device, and only so it can stamp the time.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

public final class InstructionChangeHostURL extends DeltaCompilerInstruction
{
	private final Host   host;

	private final String hostUrl;

	public InstructionChangeHostURL( final SmartEgmConfig egmConfig,
	                                 final ModernLogger logger,
	                                 final Host host,
	                                 final String hostUrl )
	{
		super( egmConfig, logger );
		this.host = host;
		this.hostUrl = hostUrl;
	}

	@Override
	public boolean causesCommsOffLine()
	{
		return true;
	}

	@Override
	public boolean causesCommsOnLine()
	{
		return true;
	}

	@Override
	public void execute()
	{
		// Looks up the device of class COMMUNICATIONS keyed by the host's id, and casts the result
		// to CommunicationsDevice.
		final CommunicationsDevice targetDevice = (CommunicationsDevice) getEgmConfig().getDevice( DeviceClass.COMMUNICATIONS, this.host.getHostId() );
		if ( targetDevice == null )
		{
			errorf( "Failed to find Communications Device for Host ID %s", this.host.getHostId() );
			errorf( "    Host: %s", this.host );
			return;
		}
		// The URL is set only once the device has been found, so a missing device leaves the host
		// untouched.
		this.host.setUrl( hostUrl );
		targetDevice.getDeviceStatus().setConfigDateTime( DateUtil.newInstance() );

		updateDeviceStateFlags();
	}

	@Override
	public HostId getTargetHostId()
	{
		return host.getHostId();
	}

	@Override
	public String toString()
	{
		return "InstructionChangeHostURL( host=" + host.toDisplayable() + ", hostUrl=" + hostUrl + " )";
	}
}
