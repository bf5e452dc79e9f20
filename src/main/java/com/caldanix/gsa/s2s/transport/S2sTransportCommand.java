/*
 * Describes one outbound transport operation: the command, its target system and parameters, and a
 * semaphore through which a caller can wait until a transport result is stored. In
 * S2sTransportCommandImpl, setTransportResult releases that semaphore.
 */
package com.caldanix.gsa.s2s.transport;

import com.caldanix.core.types.CommandParams;
import com.caldanix.gsa.core.transport.GsaSendParameters;
import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sSystem;

import java.util.concurrent.Semaphore;

public interface S2sTransportCommand
{
	public S2sCommand getCommand();
	
	public CommandParams getCommandParameters();
	
	public Semaphore getLock();

	public S2sSystem getRemoteSystem();
	public S2sCommand getResponse();
	
	public GsaSendParameters getSendParameters();
	
	public S2sTransportCallResult getTransportResult();
	
	public boolean isNotification();
	
	public void setResponse(S2sCommand response);
	public void setTransportResult(S2sTransportCallResult result);
}
