package com.caldanix.gsa.s2s.protocolservices;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for S2S protocol services; a subclass fixes the class type, namespace, service type and
 * conformance flags, and overrides the command lists it needs.
 */
public abstract class ProtocolServiceImpl implements ProtocolService, Comparable<ProtocolService> {


	private final S2sNamespace baseNamespace;
	private final S2sClassType classType;
	private final boolean clientRequired;
	private final boolean hostRequired;
	private final S2sServiceType serviceType;

	/**
	 * Fields are stored as given with no null checks; equals and hashCode tolerate nulls, but
	 * compareTo and toString do not.
	 */
	public ProtocolServiceImpl(final S2sClassType classType, final S2sNamespace baseNamespace, final S2sServiceType serviceType, final boolean clientRequired, final boolean hostRequired) {
		super();
		this.classType = classType;
		this.baseNamespace = baseNamespace;
		this.serviceType = serviceType;
		this.clientRequired = clientRequired;
		this.hostRequired = hostRequired;
	}

	/**
	 * Compares two ProtocolService classes for ordering.
	 *
	 * @param other The service to compare with.
	 * @return The standard compareTo return values.
	 */
	@Override
	public int compareTo(final ProtocolService other) {
		// Ordering uses only the service type, so two services with equal types compare as 0 even
		// when equals is false.
		return this.serviceType.compareTo(other.getServiceType());
	}

	/**
	 * Equality covers all five fields and accepts any ProtocolServiceImpl subclass, so two
	 * different subclasses with the same field values are equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null) return false;
		if (!(obj instanceof ProtocolServiceImpl)) return false;
		final ProtocolServiceImpl other = (ProtocolServiceImpl) obj;
		if (baseNamespace == null) {
			if (other.baseNamespace != null) return false;
		}
		else if (!baseNamespace.equals(other.baseNamespace)) return false;
		if (classType == null) {
			if (other.classType != null) return false;
		}
		else if (!classType.equals(other.classType)) return false;
		if (clientRequired != other.clientRequired) return false;
		if (hostRequired != other.hostRequired) return false;
		if (serviceType == null) {
			if (other.serviceType != null) return false;
		}
		else if (!serviceType.equals(other.serviceType)) return false;
		return true;
	}

	/**
	 * Returns the base namespace for this service.
	 *
	 * @return The base namespace for this service.
	 */
	@Override
	public S2sNamespace getBaseNamespace() {
		return baseNamespace;
	}

	/**
	 * Returns the class type for this service.
	 *
	 * @return The class type for this service.
	 */
	@Override
	public S2sClassType getClassType() {
		return classType;
	}

	/**
	 * Returns a list of the client commands of this service.
	 *
	 * @return A list of the client commands of this service.
	 */
	@Override
	public List<Class<? extends S2sCommand>> getClientCommands() {
		// The default is a new empty list on each call, so a service with no client commands never
		// matches a client command.
		return new ArrayList<>();
	}

	/**
	 * Returns a list of the host commands of this service.
	 *
	 * @return A list of the host commands of this service.
	 */
	@Override
	public List<Class<? extends S2sCommand>> getHostCommands() {
		// The default is a new empty list on each call, so a service with no host commands never
		// matches a host command.
		return new ArrayList<>();
	}

	/**
	 * Return the service type for the service.
	 *
	 * @return The service type for the service.
	 */
	@Override
	public S2sServiceType getServiceType() {
		return serviceType;
	}

	/**
	 * Hashes the same five fields that equals compares; 1231 and 1237 are the values
	 * Boolean.hashCode gives for true and false.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((baseNamespace == null) ? 0 : baseNamespace.hashCode());
		result = prime * result + ((classType == null) ? 0 : classType.hashCode());
		result = prime * result + (clientRequired ? 1231 : 1237);
		result = prime * result + (hostRequired ? 1231 : 1237);
		result = prime * result + ((serviceType == null) ? 0 : serviceType.hashCode());
		return result;
	}

	/**
	 * Flag returning true if the service is required for a client to conform.
	 *
	 * @return True if the service is required.
	 */
	@Override
	public boolean isClientRequired() {
		return clientRequired;
	}

	/**
	 * Flag returning true if the service is required for the host to conform.
	 *
	 * @return True if the service is required.
	 */
	@Override
	public boolean isHostRequired() {
		return hostRequired;
	}

	public String toDisplayable() {
		return toString();
	}

	@Override
	public String toString() {
		// Throws NullPointerException if the class type or service type is null; the result joins
		// the two values with a dot.
		return getClassType().getValue() + "." + getServiceType().getValue();
	}
}
