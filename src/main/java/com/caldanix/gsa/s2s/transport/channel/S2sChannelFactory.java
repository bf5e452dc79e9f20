/*
 * Looks up the channel for a channel type and remote system, and drops a channel so the next
 * lookup builds a new one.
 */
package com.caldanix.gsa.s2s.transport.channel;

import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;

public interface S2sChannelFactory {

	S2sChannel getChannel(S2sChannelType channelType, S2sSystem remoteSystemId);

	void remove(S2sChannel channel);
}
