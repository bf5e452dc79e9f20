package com.caldanix.g2s.scope.engine.datamodel.egm;

import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmDataModelThread;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmStartupAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmStartupState;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;

/**
 * Startup state that builds the no-op RGS algorithms and skips the comms-device enable step that
 * follows them.
 */
public final class RgsEgmStartupState extends EgmStartupState
{

	public RgsEgmStartupState(EgmDataModelThread source)
	{
		super(source);
	}

	/**
	 * Every device gets an RgsEgmStartupAlgorithm, so no device runs the standard startup
	 * sequence.
	 */
	@Override
	protected EgmStartupAlgorithm createStartupAlgorithm(
			EgmDataModelThread theSource, G2sCommandDevice device)
	{
		return new RgsEgmStartupAlgorithm(theSource, device);
	}

	
	/**
	 * Left empty apart from logging, so setCommsState is never sent once the algorithms start.
	 */
	@Override
	protected void enableCommsDeviceAfterAlgorithmsHaveStarted()
	{
		// We want to short circuit all the sending of enableCommsDevice after the algorithms have completed.
		// This will allow us to stop the engine from getting all the events, but will still allow
		// others to work...
		debugf("We are short circuiting the traditional sending of the setCommsState");
	}
	
}
