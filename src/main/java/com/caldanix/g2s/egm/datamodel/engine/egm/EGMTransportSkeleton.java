/*
 * Abstract EGMTransport base that also supplies logging through LoggerProvider. Each method throws
 * UberRuntimeException except init and shutdown, which do nothing. A subclass overrides exactly
 * what it supports, and any call it leaves unimplemented fails with that exception rather than
 * doing nothing. sendResponse has no body here and stays abstract.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm;

import com.caldanix.gsa.common.transport.options.bindings.GsaTransportOptions;
import com.caldanix.gsa.g2s.commands.FastG2sCommand;
import com.caldanix.gsa.g2s.commands.G2sCommand;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sTransportDevice;
import com.caldanix.gsa.g2s.transport.commsmanager.responsemanager.G2sAckResponseManagerConfig;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;

import uber.prime.exceptions.UberRuntimeException;
import uber.prime.logger.LoggerProvider;
import uber.prime.types.XmlContent;

public abstract class EGMTransportSkeleton extends LoggerProvider implements EGMTransport {

	/**
	 * The class and title go to LoggerProvider; EGMTransportImpl passes its own class and an
	 * egm-transport- title with the EGM id appended.
	 */
	protected EGMTransportSkeleton(final Class<? extends EGMTransportSkeleton> clazz, final String title) {
		super(clazz, title);
	}


	@Override
	public void clearG2sAckResponseManagerConfig() {
		throw new UberRuntimeException("This method should never be called");
	}


	@Override
	public GsaTransportOptions getTransportOptions(final Host host) {
		throw new UberRuntimeException("This method should never be called");
	}


	/**
	 * EGMTransportImpl does not override this, so init on it does nothing.
	 */
	@Override
	public void init(SmartEgm egm) {
		// Default implementation does nothing.
	}


	@Override
	public void sendCommand(G2sTransportDevice device, G2sCommand command,
			EGMTransportImpl.EgmTransportCallback callback) {
		throw new UberRuntimeException("This method should never be called");
	}


	@Override
	public void sendCommand(Host host, FastG2sCommand command,
			EGMTransportImpl.EgmTransportCallback callback) {
		throw new UberRuntimeException("This method should never be called");
	}


	@Override
	public void sendCommand(Host host, G2sCommand command,
			EGMTransportImpl.EgmTransportCallback callback) {
		throw new UberRuntimeException("This method should never be called");
	}


	@Override
	public void sendEventSynchronously(G2sTransportDevice device,
			G2sCommand command) {
		throw new UberRuntimeException("This method should never be called");
	}


	@Override
	public void sendMessage(Host host, HostId hostId, HostId soapHostId,
			EgmId soapEgmId, boolean fixUp, XmlContent message) {
		throw new UberRuntimeException("This method should never be called");
	}


	@Override
	public void sendRawMessage(Host host, XmlContent message) {
		throw new UberRuntimeException("This method should never be called");
	}

	/**
	 * EGMTransportImpl overrides none of the sendRequest overloads nor either ack-response-config
	 * method, so on it these calls throw.
	 */
	@Override
	public TransportAPICallResult sendRequest(final HostId targetHostId, final long timeout, final long timeToLive, final int maxDeliveryAttempts,
											  final boolean forceThroughChannel, boolean directSend, final TransportMessageOutbound container) {
		throw new UberRuntimeException("This method should never be called");
	}

	@Override
	public TransportAPICallResult sendRequest(final long timeout, final long timeToLive, final int maxDeliveryAttempts, final TransportMessageOutbound container) {
		throw new UberRuntimeException("This method should never be called");
	}

	@Override
	public TransportAPICallResult sendRequest(final long timeToLive, final TransportMessageOutbound container) {
		throw new UberRuntimeException("This method should never be called");
	}


	@Override
	public void setG2sAckResponseManagerConfig(
			G2sAckResponseManagerConfig g2sAckResponseManagerConfig) {
		throw new UberRuntimeException("This method should never be called");
	}


	/**
	 * EGMTransportImpl overrides this to stop host transports when its property is set.
	 */
	@Override
	public void shutdown() {
		// Default implementation does nothing.
	}

}
