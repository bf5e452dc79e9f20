/*
 * Lists what an event handler thread needs from its host: logging, the destination and device
 * managers, EGM id, keep-alive client, log manager and schema version. It also lets the thread
 * report an event handler device's enabled state or queue overflow back, and send commands to a
 * host. The FastG2sCommand overload of transmitCommand returns nothing, while the G2sCommand
 * overload returns an APICallResult.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.g2s.egm.datamodel.engine.keepalive.KeepAliveManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.destination.DestinationManager;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.EventHandlerDevice;

import uber.prime.logger.ModernLogger;
import uber.prime.types.APICallResult;

public interface EventProcessorSource
	extends ModernLogger
{
	DestinationManager getDestinationManager();

	DeviceManager getDeviceManager();

	EgmId getEgmId();

	KeepAliveManager.KeepAliveManagerClient getKeepAliveManagerClient();

	LogManager getLogManager();

	G2SSchemaVersion getSchemaVersion();

	void setDeviceEnabledByEgm(EventHandlerDevice eventHandlerDevice, boolean enabled);

	void setQueueOverflow(EventHandlerDevice eventHandlerDevice, boolean overflow);

	void transmitCommand(final Host destination, final FastG2sCommand command);

	APICallResult transmitCommand(final Host destination, final G2sCommand command);
}
