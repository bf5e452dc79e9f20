/*
 * Deletes a host slot from the configuration and puts an empty placeholder host at the same index.
 * Each device the host owns is either removed, if it is a default device, or orphaned to the host
 * at index 0. The constructor captures the host at that index so that getDeletedHost still returns
 * it after execute has replaced it. Comms go off line for the target unless its id is zero.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHost;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.DateUtil;

public final class InstructionDeleteHost extends DeltaCompilerInstruction
{
	private final Host                             deletedHost;

	private final CommConfigDeviceCommConfigHost   targetHost;

	public InstructionDeleteHost( final SmartEgmConfig egmConfig,
	                              final ModernLogger logger,
	                              final CommConfigDeviceCommConfigHost targetHost )
	{
		super( egmConfig, logger );
		this.targetHost = targetHost;
		// Taken before execute replaces the slot, so it still refers to the host that was there
		// originally.
		deletedHost = getEgmConfig().getHost( targetHost.getHostIndex() );
	}

	@Override
	public boolean causesCommsOffLine()
	{
		return !targetHost.getHostId().isZero();
	}

	@Override
	public void execute()
	{
		final Host host = getEgmConfig().getHost( targetHost.getHostIndex() );
		for ( final AbstractDevice device : getEgmConfig().getDevices( host.getHostId() ) )
		{
			// Default devices of the deleted host are removed outright; every other device is
			// orphaned to the index-0 host and time-stamped.
			if ( device.isDefaultDevice() )
			{
				getEgmConfig().remove( device );
				continue;
			}
			final Host egmHost = getEgmConfig().getHost( 0 );
			device.makeOrphan( egmHost );
			device.getDeviceStatus().setConfigDateTime( DateUtil.newInstance() );
		}

		// The placeholder keeps the deleted host's id, owner and index so the slot stays filled,
		// but it is built from fixed strings and marked not registered.
		final Host emptyHost = new Host( "localhost", targetHost.getHostId(), host.getOwner(), "EMPTY", true );
		emptyHost.setHostIndex( targetHost.getHostIndex() );
		emptyHost.setHostRegistered( false );
		getEgmConfig().replace( emptyHost );

		updateDeviceStateFlags();
	}

	public Host getDeletedHost()
	{
		return deletedHost;
	}

	@Override
	public HostId getTargetHostId()
	{
		return targetHost.getHostId();
	}
}
