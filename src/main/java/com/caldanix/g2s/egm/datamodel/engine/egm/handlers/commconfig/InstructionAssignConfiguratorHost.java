/*
 * Records a step that makes a given host the configuration host of one device, to be applied later
 * against the EGM configuration. The constructor records the device's current owner as the
 * original host id. The instruction always reports comms coming on line, so the instruction set
 * lists both the old owner and the new config host as hosts to bring back. Execute resolves the
 * host and the device by identifier; if both are found, it sets the config host, stamps the
 * configuration time and refreshes the state flags.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

public final class InstructionAssignConfiguratorHost extends DeltaCompilerInstruction
{
	private final G2sDeviceIdentifier configDevice;

	private final HostId              configHostId;

	public InstructionAssignConfiguratorHost( final SmartEgmConfig egmConfig,
	                                          final ModernLogger logger,
	                                          final AbstractDevice targetDevice,
	                                          final HostId configHostId,
	                                          final G2sDeviceIdentifier configDevice )
	{
		super( egmConfig, logger );
		this.configHostId = configHostId;
		this.configDevice = configDevice;
		// A null target device skips this, so the original host id stays at whatever the base
		// class holds.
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
		// The host is looked up only to check that it exists; the stored id, not the found object,
		// is what gets assigned.
		final Host configHost = getEgmConfig().getHost( configHostId );
		if ( configHost == null )
		{
			errorf( "InstructionAssignConfiguratorHost unable to locate host %s", configHostId );
			return;
		}

		final AbstractDevice targetDevice = getEgmConfig().getExactDevice( configDevice );
		if ( targetDevice == null )
		{
			errorf( "InstructionAssignConfiguratorHost unable to locate device %s", configDevice );
			// Every known device is logged so the requested identifier can be compared against
			// them in the log.
			for ( final AbstractDevice device : getEgmConfig().getDevices() )
				errorf( "* %s", device );
			return;
		}

		targetDevice.setConfigHost( configHostId );
		targetDevice.getDeviceStatus().setConfigDateTime( DateUtil.newInstance() );

		// Reached only after a successful change, because both failure paths return first.
		updateDeviceStateFlags();
	}

	/**
	 * Returns the stored id directly, even when no matching host exists in the configuration.
	 */
	@Override
	public HostId getTargetHostId()
	{
		return configHostId;
	}

	@Override
	public String toString()
	{
		return "InstructionAssignGuestHost( configHostId=" + configHostId.toDisplayable() + ", configDevice=" + configDevice.toDisplayable() + " )";
	}
}
