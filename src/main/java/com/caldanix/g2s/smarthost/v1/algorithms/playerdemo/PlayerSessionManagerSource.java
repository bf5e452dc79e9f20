/*
 * The narrow view of the command handler that session managers use: owned-device lookup, the EGM
 * id, timed requests and ModernLogger logging. The @Override methods restate declarations
 * inherited from its parent interfaces.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.playerdemo;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.Collection;

import uber.prime.logger.ModernLogger;

public interface PlayerSessionManagerSource extends PrizeAwarder.PrizeAwarderSource, ModernLogger {
	@Override
	<K extends AbstractDevice> Collection<K> getAllOwnedDevices(Class<K> expected);

	EgmId getEgmId();

	@Override
	<K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(final long timeoutMillis, final AbstractG2SCommand command_in, final Class<K> responseClazz);

}
