/*
 * Hands out delivery managers, one per channel. The channel factory from the config turns the
 * channel type and remote system into a channel, and that channel keys a map of managers that are
 * built on first request.
 */
package com.caldanix.gsa.s2s.transport.channel.deliverymanager;

import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.transport.S2sTransportConfig;
import com.caldanix.gsa.s2s.transport.channel.S2sChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class S2sDeliveryManagerFactoryImpl implements
		S2sDeliveryManagerFactory {

	private final S2sTransportConfig config;
	private final Map<S2sChannel, S2sDeliveryManager> deliveryMap = new ConcurrentHashMap<>();

	public S2sDeliveryManagerFactoryImpl(final S2sTransportConfig config) {
		this.config = config;
	}

	@Override
	public S2sDeliveryManager getDeliveryManager(
			final S2sChannelType channelType, final S2sSystem remoteSystem) {

		final S2sChannel channel = config.getChannelFactory().getChannel(
				channelType, remoteSystem);

		// Later calls that resolve to an equal channel get the same manager back rather than a new
		// one.
		if (!deliveryMap.containsKey(channel)) {
			deliveryMap.put(channel, new S2sDeliveryManagerImpl(config, channel));
		}
		return deliveryMap.get(channel);
	}

}
