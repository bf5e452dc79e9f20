package com.caldanix.g2s.scope.engine.datamodel.egm.sbx;

import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmDataModelThread;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.EgmStartupAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

/**
 * Sbx copy of the no-op startup algorithm. execute only logs, so no outbound commands are sent and
 * no inbound replies are awaited.
 */
public class RgsIgtSbxEgmStartupAlgorithm extends EgmStartupAlgorithm
{

	public RgsIgtSbxEgmStartupAlgorithm(EgmDataModelThread source, G2sDeviceIdentifier deviceIdent) 
	{
		super(source, deviceIdent);
	}

	/**
	 * Sends nothing on purpose. Any sends added here would bring back the suppressed startup
	 * traffic.
	 */
	@Override
	public void execute()
	{
		// We want to short circuit all the sending of outbounds and the waiting for inbounds
		// This will allow us to stop the engine from getting all the events, but will still allow
		// others to work...
		debugf("We are short circuiting the traditional RGS startup algorithm");
	}

	
	@Override
	public String toString()
	{
		return "RgsIgtSbxEgmStartupAlgorithm()";
	}
	
	
}
