/*
 * The point-to-point link to a single remote system: it holds that link's state, type, remote URL
 * and S2S 1.5 compatibility, and has methods to send commands and post messages. The transport
 * reads the state and the compatibility flag when it decides whether a command should open or
 * close the channel.
 */
package com.caldanix.gsa.s2s.transport.channel;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelState;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.message.S2sMessage;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;
import com.caldanix.gsa.s2s.transport.S2sTransportCommand;

import java.net.URL;

public interface S2sChannel {

	S2sChannelState getChannelState();

	S2sChannelType getChannelType();

	S2sCommand getInboundCommand();

	S2sSystem getRemoteSystem();

	URL getRemoteUrl();

	String getTitle();

	/**
	 * The factory calls this just after it stores a new channel, so the map lookup for this
	 * channel already works while it runs.
	 */
	void initialize();

	boolean isS2s15Compatible();

	S2sTransportCallResult post(S2sMessage message);

	S2sTransportCallResult sendCommand(final S2sTransportCommand message);

	void setChannelState(S2sChannelState channelState);

	/**
	 * The transport sets this from which comms-online variant opened the channel.
	 */
	void setS2s15Compatible(boolean s2s15Compatible);

	void shutdown();
}
