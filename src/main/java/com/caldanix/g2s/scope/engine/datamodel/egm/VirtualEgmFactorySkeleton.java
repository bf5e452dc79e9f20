package com.caldanix.g2s.scope.engine.datamodel.egm;

import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactorySkeleton;

import java.util.Map;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerFacade;
import uber.prime.utils.CollectionUtil;

/**
 * Caches one EGM per EgmId and forwards connection events to the base factory.
 */
@Deprecated
public abstract class VirtualEgmFactorySkeleton extends CommsManagerEgmFactorySkeleton implements CommsManagerEGM.CommsManagerEgmListener
{
	private final Map<EgmId, CommsManagerEGM>				egmMap				= CollectionUtil.newMap(EgmId.class); 	
	
	/**
	 * Hidden constructor.
	 */
	@Deprecated
	protected VirtualEgmFactorySkeleton(){}
	
	
	/**
	 * Repeated calls with the same EgmId return the cached instance. If creation fails, the error
	 * is logged and null is returned, nothing is cached, and a later call tries again.
	 */
	@Override
	public final CommsManagerEGM createEGM(final CommsManagerEgmFactory.CommsManagerEGMConfig config, final String remoteUrl)
	{
		// The get-then-put is not synchronized, so two concurrent calls for the same id could each
		// create an EGM.
		CommsManagerEGM egm = egmMap.get(config.getEgmId());
		if (egm == null)
		{
			try
			{
				egm = createTheEgm (config, remoteUrl);
				// The listener is registered and the EGM cached before reportNewEgm, so events
				// from the new EGM reach this factory.
				egm.addListener(this);
				egmMap.put (config.getEgmId(), egm);
				reportNewEgm(egm);
			}
			catch (Throwable t)
			{
				LoggerFacade.errorf(t, "Unable to create EGM");
			}		
		}
		return (egm);
	}
	
	/**
	 * Lookup by host and EGM is not supported here. EGMs can only be obtained through createEGM.
	 */
	@Override
	public synchronized CommsManagerEGM getEGM(final HostId hostId, final EgmId egmId)
	{
		throw new UberRuntimeException("This method should never be called");
	}
	
	
	@Override
	public void reportCommsDisabled(final CommsManagerEGM egm)
	{
		super.reportCommsDisabled(egm);
	}

	/**
	 * Left empty on purpose. Reporting here would announce the EGM before the stepper releases the
	 * held commsOnLine.
	 */
	@Override
	public void reportCommsOnLine(final CommsManagerEGM egm, final CommunicationsCommsOnLine commsOnLine)
	{
		// We can basically not do anything here! 
		// We'll actively suppress this
		// This will get handled when the call into evaluateVerb is made
		// If you think about it in the context of the Stepper, the Stepper will block the call to the CommsManager calling
		// waitForAuthorization(...) until the call is made to evaluateVerb(...), which will grease the lock so the
		// Algorithm can continue running.
	}
	
	
	@Override
	public void reportEgmConnected(final CommsManagerEGM egm)
	{
		super.reportEgmConnected(egm);
	}

	/**
	 * A disconnect goes to reportDisconnectedEgm, not to the superclass's reportEgmDisconnected.
	 */
	@Override
	public void reportEgmDisconnected(final CommsManagerEGM egm)
	{		
		reportDisconnectedEgm(egm);
	}
	
	/**
	 * Subclasses build the concrete EGM here. Any exception they throw is caught and logged by
	 * createEGM.
	 */
	protected abstract CommsManagerEGM createTheEgm(final CommsManagerEgmFactory.CommsManagerEGMConfig config, final String remoteUrl);

}
