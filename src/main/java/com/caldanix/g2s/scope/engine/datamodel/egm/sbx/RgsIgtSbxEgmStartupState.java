package com.caldanix.g2s.scope.engine.datamodel.egm.sbx;

import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmDataModelThread;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmStartupAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmStartupState;
import com.caldanix.gsa.g2s.core.types.G2sCommandDevice;

/**
 * Sbx startup state. It builds the Sbx no-op algorithms and skips the enable step that would send
 * setCommsState.
 */
public final class RgsIgtSbxEgmStartupState extends EgmStartupState
{

	public RgsIgtSbxEgmStartupState(EgmDataModelThread source)
	{
		super(source);
	}


	@Override
	public String toString()
	{
	    return ("RgsIgtSbxEgmStartupState()");
	}
	
	/**
	 * Every device gets the no-op Sbx algorithm, so no device runs a standard startup.
	 */
	@Override
	protected EgmStartupAlgorithm createStartupAlgorithm(
			EgmDataModelThread theSource, G2sCommandDevice device)
	{
		return new RgsIgtSbxEgmStartupAlgorithm(theSource, device);
	}

	
	/**
	 * Left empty apart from logging, so the comms device is never enabled once the algorithms
	 * start.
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
