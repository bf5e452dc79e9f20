/*
 * Contract for a transport that starts, runs and stops channels to remote S2S systems. It sends
 * requests, responses and notifications carried as S2sTransportCommand objects and tracks S2S 1.5
 * compatibility for each system.
 */
package com.caldanix.gsa.s2s.transport;

import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelState;

public interface S2sTransport
{
	S2sChannelState getChannelState(S2sSystem remoteSystem);

	String getTitle();

	/***** Interface with the transport *****/
	boolean isS2s15Compatible(final S2sSystem symbol);

	/**
	 * Returns nothing, unlike the send methods, so its outcome is not handed back to the caller.
	 */
	void post(S2sTransportCommand transport);

	S2sTransportCallResult sendNotification(S2sTransportCommand transport);
	
	S2sTransportCallResult sendRequest(S2sTransportCommand transport, String processUuid);

	// For sending a response command.
	S2sTransportCallResult sendResponse(S2sTransportCommand transport, S2sTransportCommand originalRequest);

	void setS2s15Compatible(S2sSystem system, boolean s2s15Compatible);

	void shutdown();

	S2sTransportCallResult start();

	S2sTransportCallResult startChannel(final S2sSystem system);

	S2sTransportCallResult stopChannel(S2sSystem remoteSystem, boolean immediate);
}
