/*
 * Keeps a single channel for each channel type and remote system pair, in a map keyed by
 * ChannelKey, and builds one the first time it is asked for. Only point-to-point channels can be
 * built; a new one gets a URL made from the remote system's value and is initialized after it is
 * stored in the map. Lookups are synchronized and return the cached instance from then on. Removal
 * rebuilds the key from the channel's own type and remote system.
 */
package com.caldanix.gsa.s2s.transport.channel;

import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;
import com.caldanix.gsa.s2s.transport.S2sTransportConfig;

import java.util.Map;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.UrlUtil;
import uber.prime.utils.ValidateUtils;

public class S2sChannelFactoryImpl implements S2sChannelFactory {

	private static final ModernLogger LOGGER = LoggerFacade.getInstanceByClassName(S2sChannelFactoryImpl.class, "CH-factory");

	/**
	 * The map key. Equality and hash use both fields and handle nulls, so two keys built from
	 * equal type and system values find the same entry.
	 */
	private static class ChannelKey implements Comparable<ChannelKey> {
		private final S2sChannelType channelType;
		private final S2sSystem remoteSystemId;

		ChannelKey(final S2sChannelType channelType, final S2sSystem remoteSystemId) {
			this.channelType = channelType;
			this.remoteSystemId = remoteSystemId;
		}

		@Override
		public int compareTo(final ChannelKey obj) {
			int retval = 0;

			// If either side has a null field, that field is skipped and counts as equal, so
			// compareTo can return 0 for keys that equals says differ.
			if (channelType != null && obj.channelType != null) {
				retval = channelType.compareTo(obj.channelType);
			}
			// Same channel type: order by remote system
			if (retval == 0 && remoteSystemId != null && obj.remoteSystemId != null) {
				retval = remoteSystemId.compareTo(obj.remoteSystemId);
			}

			return retval;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (!(obj instanceof ChannelKey)) {
				return false;
			}

			ChannelKey other = (ChannelKey) obj;
			if (this.channelType == null) {
				if (other.channelType != null) {
					return false;
				}
			}
			else if (!this.channelType.equals(other.channelType)) {
				return false;
			}
			if (this.remoteSystemId == null) {
				if (other.remoteSystemId != null) {
					return false;
				}
			}
			else if (!this.remoteSystemId.equals(other.remoteSystemId)) {
				return false;
			}

			return true;
		}

		@Override
		public int hashCode() {
			int retval = 17;

			// Standard 17/37 mixing: with type hash t and system hash s the result is (17*37 +
			// t)*37 + s, that is (629 + t)*37 + s.
			retval = retval * 37 + HashUtil.calculate(channelType);
			retval = retval * 37 + HashUtil.calculate(remoteSystemId);

			return retval;
		}

		@Override
		public String toString() {
			// Gives names like "<facet>-<system value>" for the creation log line.
			return channelType.getFacet() + "-" + remoteSystemId.getValue();
		}
	}

	private final S2sTransportConfig config;
	private final Map<ChannelKey, S2sChannel> channelMap;

	public S2sChannelFactoryImpl(final S2sTransportConfig config) {
		this.config = config;
		this.channelMap = CollectionUtil.newMap("channelMap", ChannelKey.class);
	}

	@Override
	public synchronized S2sChannel getChannel(final S2sChannelType channelType, final S2sSystem remoteSystemId) {
		ChannelKey key = new ChannelKey(channelType, remoteSystemId);
		// Callers are serialized, so one channel is built per key and another thread gets it only
		// once it is initialized.
		if (!channelMap.containsKey(key)) {
			LOGGER.infof("Creating channel for %s", key);
			S2sChannel channel = null;
			if (channelType == S2sChannelType.POINT_TO_POINT) {
				// The remote system's value is also the address the channel connects to.
				channel = new S2sChannelImpl(config, remoteSystemId, UrlUtil.newInstance(remoteSystemId.getValue()));
				channelMap.putIfAbsent(key, channel);
				// Stored before initializing, because initialize asks this factory for the same
				// channel through its delivery manager.
				channel.initialize();
			}
			else {
				ValidateUtils.fail("UNKNOWN CHANNEL TYPE " + channelType);
			}
		}
		// Returns the cached channel, whether it was just built or already there.
		return channelMap.get(key);
	}

	@Override
	public void remove(final S2sChannel channel) {
		// Only the key is rebuilt, so an equal channel type and remote system remove whatever
		// channel is stored under them.
		channelMap.remove(new ChannelKey(channel.getChannelType(), channel.getRemoteSystem()));
	}
}
