/*
 * An event on the message bus that carries, under its key, a channel state and whether the channel
 * is S2S 1.5 compatible; both values are fixed once it is built.
 */
package com.caldanix.gsa.s2s.transport.channel;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelState;

import uber.prime.utils.TextUtil;

public class ChannelStateMBEvent extends AbstractMBEvent {

	//States
	private final S2sChannelState channelState;
	private final boolean s2s15Compatible;


	/**
	 * Protected, so it can only be built from subclasses or from this package.
	 */
	protected ChannelStateMBEvent(final MessageBusKey key, final S2sChannelState channelState, final boolean s2s15Compatible) {
		super(key, "ChanneStateMBEvent");

		this.channelState = channelState;
		this.s2s15Compatible = s2s15Compatible;
	}

	public S2sChannelState getChannelState() {
		return channelState;
	}

	public boolean isS2s15Compatible() {
		return s2s15Compatible;
	}

	/**
	 * Shows the bus key and the channel state, leaving out the compatibility flag.
	 */
	public String toDisplayable() {
		return TextUtil.format("%s %s", getKey(), getChannelState());
	}

}
