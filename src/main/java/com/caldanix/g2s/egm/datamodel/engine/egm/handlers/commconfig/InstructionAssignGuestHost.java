/*
 * Adds a host as a guest of one device when the instruction is executed. The host and the device
 * are resolved by id at execute time, not at construction, so they must exist in the configuration
 * when execute runs. If either is missing, an error is logged and nothing changes. The original
 * host id comes from the device's owner at construction, and the target host id is looked up again
 * from the configuration on each call.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

public final class InstructionAssignGuestHost extends DeltaCompilerInstruction
{
	private final G2sDeviceIdentifier guestDevice;

	private final HostId              guestHostId;

	public InstructionAssignGuestHost( final SmartEgmConfig egmConfig,
	                                   final ModernLogger logger,
	                                   final AbstractDevice targetDevice,
	                                   final HostId guestHostId,
	                                   final G2sDeviceIdentifier guestDevice )
	{
		super( egmConfig, logger );
		this.guestHostId = guestHostId;
		this.guestDevice = guestDevice;
		if ( targetDevice != null )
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
		final Host host = getEgmConfig().getHost( guestHostId );
		if ( host == null )
		{
			errorf( "InstructionAssignGuestHost unable to locate host %s", guestHostId );
			return;
		}

		final AbstractDevice device = getEgmConfig().getExactDevice( guestDevice );
		if ( device == null )
		{
			errorf( "InstructionAssignGuestHost unable to locate device %s", guestDevice );
			return;
		}

		// Uses the id from the resolved host object, then marks the device's configuration
		// complete and stamps the time.
		device.addGuestHost( host.getHostId() );
		device.getDeviceStatus().setConfigComplete( true );
		device.getDeviceStatus().setConfigDateTime( DateUtil.newInstance() );

		updateDeviceStateFlags();
	}

	@Override
	public HostId getTargetHostId()
	{
		// Returns HostId.ZERO when the guest host is no longer in the configuration, rather than
		// failing on the lookup.
		final Host host = getEgmConfig().getHost( guestHostId );
		if ( host == null )
			return HostId.ZERO;
		return host.getHostId();
	}

	@Override
	public String toString()
	{
		return "InstructionAssignGuestHost( guestHostId=" + guestHostId.toDisplayable() + ", guestDevice=" + guestDevice.toDisplayable() + " )";
	}
}
