/*
 * Callbacks that a host-algorithm command handler needs from its owner: typed device lookups, the
 * algorithm config, launch and run state, event posting, and request, response and error sending.
 * The skeleton handler forwards to these methods, and its remaining calls such as logging, host id
 * and schema version come from the inherited AlgorithmInitializerSource.
 */
package com.caldanix.g2s.smarthost.v1.algorithms;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.devices.AbstractDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;
import com.caldanix.gsa.g2s.transport.types.TransportAPICallResult;
import com.caldanix.gsa.g2s.transport.types.TransportMessageInbound;
import com.caldanix.gsa.g2s.transport.types.TransportMessageOutbound;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

import java.util.Collection;

public interface HostAlgorithmCommandHandlerSource extends AlgorithmInitializerSource {

	<K extends AbstractDevice> Collection<K> getAllDevices(final Class<K> clazz, final DeviceId specificDeviceId);
	
	<T extends AbstractDevice> Collection<T> getAllOwnedDevices(Class<T> className);
	
	/**
	 * Declared as the base config type; HostAlgorithmCommandHandlerSkeleton.getConfig narrows it
	 * with an unchecked cast.
	 */
	HostAlgorithmConfig getConfig();
	
	<K extends AbstractDevice> K getDevice(final Class<K> clazz, final HostId specificHostId);
	
	AbstractDevice getDevice(G2sDeviceIdentifier deviceIdentifier);
	
	boolean isLaunched();
	
	boolean isRunning();
	
	/**
	 * postEvent and postEventToMetaBus are separate callbacks, and the skeleton forwards to each
	 * one unchanged.
	 */
	void postEvent(AbstractMBEvent mbEvent);

	void postEventToMetaBus(AbstractMBEvent event);

	/**
	 * The skeleton passes its arguments straight through, so the trace label and error code and
	 * text reach the source as given.
	 */
	void sendErrorResponse(String traceLabel, AbstractG2SCommand request, String errorCode, String errorText);
	
	<K extends AbstractG2SCommand> ResponseAPICallResult2<K> sendRequest(long requestDeadline, long responseDeadline, AbstractG2SCommand request, Class<K> responseClass);

	/**
	 * Returns the transport result, and the skeleton hands it back unchanged.
	 */
	TransportAPICallResult sendResponse(TransportMessageInbound request, TransportMessageOutbound response);

}
