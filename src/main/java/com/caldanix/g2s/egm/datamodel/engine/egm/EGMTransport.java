/*
 * Declares the transport API the EGM uses to reach hosts. It covers asynchronous command sends
 * whose outcome comes back through an EgmTransportCallback, a blocking event send, and raw and
 * addressed XML sends. It also has request calls that return a TransportAPICallResult,
 * ack-response configuration, and init and shutdown hooks. EGMTransportSkeleton gives throwing
 * defaults for most of it, and EGMTransportImpl overrides the command, message, option and
 * shutdown parts.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptions;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sTransportDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerConfig;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import uber.prime.types.XmlContent;

public interface EGMTransport {
	void clearG2sAckResponseManagerConfig();

	GsaTransportOptions getTransportOptions(Host host);

	/**
	 * EGMTransportSkeleton implements this as a no-op and EGMTransportImpl keeps that, so sending
	 * through EGMTransportImpl does not depend on calling it first.
	 */
	void init(SmartEgm egm);

	void sendCommand(final G2sTransportDevice device, final G2sCommand command,
			final EGMTransportImpl.EgmTransportCallback callback);

	void sendCommand(final Host host, final FastG2sCommand command,
			final EGMTransportImpl.EgmTransportCallback callback);

	void sendCommand(final Host host, final G2sCommand command, final EGMTransportImpl.EgmTransportCallback callback);

	/**
	 * In EGMTransportImpl this blocks the caller until the callback reports any outcome or the
	 * thread is interrupted.
	 */
	@Deprecated
	void sendEventSynchronously(final G2sTransportDevice device, final G2sCommand command);

	void sendMessage(final Host host, final HostId hostId, final HostId soapHostId,
			final EgmId soapEgmId, final boolean fixUp, final XmlContent message);

	void sendRawMessage(final Host host, final XmlContent message);

	/**
	 * EGMTransportImpl inherits the skeleton's version of each sendRequest overload, which throws
	 * UberRuntimeException.
	 */
	TransportAPICallResult sendRequest(final HostId targetHostId, final long timeout, final long timeToLive,
			final int maxDeliveryAttempts, boolean forceThroughChannel, boolean directSend,
			final TransportMessageOutbound container);

	TransportAPICallResult sendRequest(final long timeout, final long timeToLive, final int maxDeliveryAttempts,
			final TransportMessageOutbound container);

	TransportAPICallResult sendRequest(final long timeToLive, final TransportMessageOutbound container);

	void sendResponse(Host host, final AbstractG2SCommand originalRpc, AbstractG2SCommand response,
			final EGMTransportImpl.EgmTransportCallback callback);

	void setG2sAckResponseManagerConfig(final G2sAckResponseManagerConfig g2sAckResponseManagerConfig);

	void shutdown();
}
