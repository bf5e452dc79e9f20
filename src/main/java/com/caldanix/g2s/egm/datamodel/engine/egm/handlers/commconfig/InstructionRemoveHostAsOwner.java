/*
 * Clears a device's owner, setting it to HostId.ZERO, when that owner is the given host at the
 * time execute runs. The madeAChange flag links execute to the comms queries: both the off-line
 * and the on-line query return false until execute has actually cleared an owner. Read them after
 * execute has run.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.commconfig;

import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.SmartEgmConfig;
import com.caldanix.gsa.g2s.devices.AbstractDevice;

import java.util.Objects;

import uber.prime.logger.ModernLogger;

public class InstructionRemoveHostAsOwner extends DeltaCompilerInstruction
{
	private final AbstractDevice device;

	private boolean              madeAChange;

	private final Host           targetHost;

	public InstructionRemoveHostAsOwner( final SmartEgmConfig egmConfig,
	                                     final ModernLogger logger,
	                                     final AbstractDevice device,
	                                     final Host targetHost )
	{
		super( egmConfig, logger );
		this.device = device;
		this.targetHost = targetHost;
		// The owner before any change is kept as the original host id.
		setOriginalHostId( device.getOwnerId() );
	}

	@Override
	public boolean causesCommsOffLine()
	{
		return madeAChange;
	}

	@Override
	public boolean causesCommsOnLine()
	{
		return madeAChange;
	}

	@Override
	public void execute()
	{
		// Objects.equals accepts a null owner id. For example, owner 5 with target 5 clears the
		// owner, while owner 3 with target 5 leaves everything as it is.
		if ( Objects.equals( device.getOwnerId(), targetHost.getHostId() ) )
		{
			device.setOwnerId( HostId.ZERO );
			madeAChange = true;
		}

		// The state flags are refreshed only when ownership changed; nothing resets the flag once
		// it has been set.
		if ( madeAChange )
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
		return "InstructionRemoveHostAsOwner( targetHost=" + targetHost.toDisplayable() + ", device=" + device.toDisplayable() + " )";
	}
}
