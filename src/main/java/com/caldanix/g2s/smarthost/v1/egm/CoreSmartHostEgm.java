/*
 * Declares what an EGM object offers on top of CommsManagerEGM: listener registration, device and
 * host bookkeeping, algorithm lookup, message parsing, session and descriptor-list control, and
 * many overloads for sending requests, responses and notifications. Implementations report
 * connection, comms and device events to listeners of the nested interface. Every callback names
 * the EGM, and the device and comms-online callbacks also carry the device or command involved.
 */
package com.caldanix.g2s.smarthost.v1.egm;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ResponseManager;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.communications.CommunicationsCommsOnLine;
import com.caldanix.gsa.g2s.core.enums.CommunicationsState;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.Host;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.datamodel.LogManager;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.devices.CommunicationsDevice;
import com.caldanix.gsa.g2s.devices.DeviceManager;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactory;
import com.caldanix.gsa.g2s.transport.commsmanager.CommsManagerEGM;
import com.caldanix.gsa.g2s.transport.commsmanager.G2sCommsManager;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutboundContainer;

import java.util.Collection;

import uber.prime.logger.ModernLogger;
import uber.prime.threads.UberThread;
import uber.prime.types.Displayable;

public interface CoreSmartHostEgm
	extends CommsManagerEGM, Displayable, ModernLogger {

	/**
	 * Every callback receives the EGM, so one listener can serve several EGMs.
	 */
	public static interface CoreSmartHostEgmListener {
		void reportCommsDisabled(CoreSmartHostEgm egm);

		void reportCommsOnline(CoreSmartHostEgm egm, CommunicationsCommsOnLine comms);

		void reportDesciptorListProcessingStarted(CoreSmartHostEgm egm);
		void reportDesciptorListProcessingStopped(CoreSmartHostEgm egm);

		void reportDeviceAdded(CoreSmartHostEgm egm, AbstractDevice device);
		void reportDeviceRemoved(CoreSmartHostEgm egm, AbstractDevice device);

		void reportEgmConnected(CoreSmartHostEgm egm);
		void reportEgmDisconnected(CoreSmartHostEgm egm);
	}

	/**
	 * Two addListener/removeListener pairs exist, one for these callbacks and one for
	 * CommsChannelListener; the compiler picks between them by the argument's type.
	 */
	void addListener(CoreSmartHostEgmListener listener);
	void removeListener(CoreSmartHostEgmListener listener);

	void addDevice(final AbstractDevice device);
	/**
	 * Returns a Host for the given title and id.
	 */
	Host addHost(String title, HostId hostId);


	void markChannelLost();

	<T extends HostAlgorithm<? extends HostAlgorithmConfig>> T getAlgorithm(Class<T> algorithmClass);

	<T extends AbstractDevice> Collection<T> getAllDevices(Class<T> deviceType, HostId hostId);
	<T extends AbstractDevice> Collection<T> getAllOwnedDevices(Class<T> deviceType);

	/**
	 * The getAllDevices overloads are keyed by a device identifier, an identifier plus host with
	 * an includeOwned flag, a class plus device id, a class plus host, or a device class.
	 */
	Collection<AbstractDevice> getAllDevices(G2sDeviceIdentifier id);
	Collection<AbstractDevice> getAllOwnedOrGuestDevices(final G2sDeviceIdentifier id);
	/**
	 * Among these lookups, only this overload takes a flag naming owned devices.
	 */
	Collection<AbstractDevice> getAllDevices(G2sDeviceIdentifier id, HostId hostId, boolean includeOwned);
	<T extends AbstractDevice> Collection<T> getAllDevices(Class<T> deviceType, DeviceId deviceId);
	Collection<AbstractDevice> getAllDevices(DeviceClass deviceClass);

	boolean doesDeviceExist(DeviceClass eventsDeviceClass, DeviceId eventsDeviceId);

	/**
	 * Unlike the DeviceClass/DeviceId overload below, this one takes an identifier plus a
	 * createIfNonExistent flag.
	 */
	AbstractDevice getDevice(G2sDeviceIdentifier id, boolean createIfNonExistent);
	AbstractDevice getDevice(DeviceClass deviceClass, DeviceId deviceId);

	CommunicationsDevice getCommsDevice();

	G2sCommsManager getCommsManager();
	CommunicationsState getCommsState();
	G2sDeviceFactory getDeviceFactory();
	DeviceManager getDeviceManager();
	Host getHost(HostId hostId);
	LogManager getLogManager();
	String getPlayerPreferredName();
	ResponseManager getResponseManager();

	G2SSchemaVersion getSchemaVersion();

	long getSerialNumber();

	SmartEgmSessionStats getSessionStats();

	boolean isDeviceKnown(DeviceClass devClass, DeviceId devId);

	boolean isDeviceListChanged();
	boolean isDeviceListReset();

	/**
	 * Takes a format string and varargs parameters alongside the call result.
	 */
	void logIt(TransportAPICallResult theResult, String msg, Object... params);

	/**
	 * There are two parse entry points, one for a response call result and one for an inbound
	 * transport message, and both yield a G2sMessage.
	 */
	G2sMessage parseMessage(ResponseAPICallResult recvResult);
	G2sMessage parseMessage(TransportMessageInbound messageReceived);

	void removeDevice(AbstractDevice device);

	void resetDeviceManager();

	<T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequest(AbstractG2SCommand command, Class<T> command1);
	/**
	 * The generic overloads return ResponseAPICallResult2 typed by the expected command class; the
	 * others name the expected response class as a string and return ResponseAPICallResult.
	 */
	ResponseAPICallResult sendRequest(AbstractG2SCommand requestMessage, String theResponseExpectedClassName);

	/**
	 * Send request to an overridden host id
	 */
	TransportAPICallResult sendRequest(final HostId hostId, final long sessionId, final long transactionId,
			final int generalRetryTimeout, final boolean internalSend, final boolean reliableDelivery, final TransportMessageOutbound message);

	<T extends AbstractG2SCommand> ResponseAPICallResult2<T> sendRequest(long game2egmSessionType, long sessionId, AbstractG2SCommand command, Class<T> command1);
	/**
	 * Adds caller-supplied session and transaction ids to the string-typed form.
	 */
	ResponseAPICallResult sendRequest(long sessionId, long transactionId, AbstractG2SCommand requestMessage, String theResponseExpectedClassName);

	/**
	 * Transport-level sends take either one outbound message or a container, with or without a
	 * retry timeout in seconds, and return TransportAPICallResult.
	 */
	TransportAPICallResult sendRequest(long sessionId, long transactionId, int retryTimeoutSeconds, TransportMessageOutbound message);
	TransportAPICallResult sendRequest(long sessionId, long transactionId, int retryTimeoutSeconds, TransportMessageOutboundContainer message);

	TransportAPICallResult sendRequest(long sessionId, long transactionId, TransportMessageOutbound message);
	TransportAPICallResult sendRequest(long sessionId, long transactionId, TransportMessageOutboundContainer message);

	/**
	 * A response is sent against the inbound message it answers, optionally with an explicit
	 * session id.
	 */
	TransportAPICallResult sendResponse(long sessionId, TransportMessageInbound messageReceived, TransportMessageOutbound message);
	TransportAPICallResult sendResponse(TransportMessageInbound messageReceived, TransportMessageOutbound outbound);

	void sessionEnd();

	void sessionStart();

	/**
	 * Of the three session methods, only this one takes the command involved.
	 */
	void sessionUpdate(final AbstractG2SCommand command);

	void startDescriptorListProcessing();
	void stopDescriptorListProcessing();

	/**
	 * Returns the same result type as the string-typed sendRequest overloads.
	 */
	ResponseAPICallResult sendNotification(AbstractG2SCommand command);

	void addListener(G2sCommsManager.CommsChannelListener commsManagerListener);
	void removeListener(G2sCommsManager.CommsChannelListener commsManagerListener);

	/**
	 * Takes an UberThread and a title and returns a plain Thread.
	 */
	Thread createThread(final UberThread runnable, final String title);


}
