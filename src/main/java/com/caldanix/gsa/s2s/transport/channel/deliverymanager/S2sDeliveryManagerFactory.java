/*
 * Declares the lookup that returns the delivery manager for a given channel type and remote
 * system.
 */
package com.caldanix.gsa.s2s.transport.channel.deliverymanager;

import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sChannelType;

public interface S2sDeliveryManagerFactory {

	S2sDeliveryManager getDeliveryManager(final S2sChannelType channelType,
			final S2sSystem remoteSystem);

}
