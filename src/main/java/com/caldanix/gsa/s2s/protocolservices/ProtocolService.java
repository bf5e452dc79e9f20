package com.caldanix.gsa.s2s.protocolservices;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

import java.util.List;

import uber.prime.types.Displayable;

/**
 * Interface representing a service for the S2S protocol.
 *
 */
public interface ProtocolService extends Displayable {

	/**
	 * Returns the base namespace for this service.
	 *
	 * @return The base namespace for this service.
	 */
	S2sNamespace getBaseNamespace();

	/**
	 * Returns the class type for this service.
	 *
	 * @return The class type for this service.
	 */
	S2sClassType getClassType();

	/**
	 * Returns a list of the client commands of this service.
	 *
	 * @return A list of the client commands of this service.
	 */
	List<Class<? extends S2sCommand>> getClientCommands();

	/**
	 * Returns a list of the host commands of this service.
	 *
	 * @return A list of the host commands of this service.
	 */
	List<Class<? extends S2sCommand>> getHostCommands();

	/**
	 * Return the service type for the service.
	 *
	 * @return The service type for the service.
	 */
	S2sServiceType getServiceType();

	/**
	 * Flag returning true if the service is required for a client to conform.
	 *
	 * @return True if the service is required.
	 */
	boolean isClientRequired();

	/**
	 * Flag returning true if the service is required for the host to conform.
	 *
	 * @return True if the service is required.
	 */
	boolean isHostRequired();

}
