package com.caldanix.gsa.s2s.protocolservices;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.protocolservices.clientinfo.AddClientInfo;
import com.caldanix.gsa.s2s.protocolservices.clientinfo.ClientInfo;
import com.caldanix.gsa.s2s.protocolservices.clientinfo.ClientUpdates;
import com.caldanix.gsa.s2s.protocolservices.clientinfo.DeleteClientInfo;
import com.caldanix.gsa.s2s.protocolservices.clientinfo.ModifyClientInfo;
import com.caldanix.gsa.s2s.protocolservices.clientupdate.ClientUpdateSubs;
import com.caldanix.gsa.s2s.protocolservices.clientupdate.DataSetUpdates;
import com.caldanix.gsa.s2s.protocolservices.clientupdate.GetDataSets;
import com.caldanix.gsa.s2s.protocolservices.communications.Compatibility;
import com.caldanix.gsa.s2s.protocolservices.communications.PointToPoint;
import com.caldanix.gsa.s2s.protocolservices.communications.SystemInfo;
import com.caldanix.gsa.s2s.protocolservices.communications.SystemUpdates;
import com.caldanix.gsa.s2s.protocolservices.communications.TransportStatus;
import com.caldanix.gsa.s2s.protocolservices.g2spassthrough.G2sPassthrough;
import com.caldanix.gsa.s2s.protocolservices.propertyinfo.AddPropertyInfo;
import com.caldanix.gsa.s2s.protocolservices.propertyinfo.DeletePropertyInfo;
import com.caldanix.gsa.s2s.protocolservices.propertyinfo.ModifyPropertyInfo;
import com.caldanix.gsa.s2s.protocolservices.propertyinfo.PropertyInfo;
import com.caldanix.gsa.s2s.protocolservices.propertyinfo.PropertyUpdates;

import java.lang.reflect.Field;
import java.util.Collection;

import uber.prime.types.UberStringBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

/**
 * Class represents a collection of S2S protocol implementations.
 *
 */
public final class ProtocolServiceManager {

	/**
	 * Thrown when a service class built from its type names cannot be loaded or instantiated; the
	 * cause is wrapped.
	 */
	public static class UnknownProtocolServiceException extends Exception {

		private static final long serialVersionUID = 1L;

		public UnknownProtocolServiceException(final Exception e) {
			super(e);
		}
	}

	/**
	 * The services in the manager.
	 */
	private static final Collection<ProtocolService> SERVICES = CollectionUtil.newConcurrentLinkedQueue("services", ProtocolService.class);

	static {
		// Insertion order is also the search order, so when two services list the same command,
		// the earlier one wins.
		SERVICES.add(new PointToPoint());
		SERVICES.add(new TransportStatus());
		SERVICES.add(new SystemInfo());
		SERVICES.add(new SystemUpdates());
		SERVICES.add(new Compatibility());
		SERVICES.add(new G2sPassthrough());
		SERVICES.add(new GetDataSets());
		SERVICES.add(new DataSetUpdates());
		SERVICES.add(new ClientUpdateSubs());
		SERVICES.add(new ClientInfo());
		SERVICES.add(new ClientUpdates());
		SERVICES.add(new AddClientInfo());
		SERVICES.add(new ModifyClientInfo());
		SERVICES.add(new DeleteClientInfo());
		SERVICES.add(new PropertyInfo());
		SERVICES.add(new PropertyUpdates());
		SERVICES.add(new AddPropertyInfo());
		SERVICES.add(new ModifyPropertyInfo());
		SERVICES.add(new DeletePropertyInfo());
	}

	/**
	 * Returns the protocol service associated with the command.
	 *
	 * @param command The command used to find its protocol service.
	 * @return The protocol service for the command, or null if none matches.
	 */
	public ProtocolService getProtocolService(final S2sCommand command) {
		// Client commands also match through the response class they declare, but host commands
		// match only by their own canonical name.
		for (final ProtocolService service : SERVICES) {
			for (final Class<? extends S2sCommand> clazz : service.getClientCommands()) {
				if (matchClassToCommand(clazz, command)) {
					return service;
				}
			}
			for (final Class<? extends S2sCommand> clazz : service.getHostCommands()) {
				if (command.getClass().getCanonicalName().equals(clazz.getCanonicalName())) {
					return service;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the protocol service given its class type and service type.
	 *
	 * @param classType   The class type of the protocol service.
	 * @param serviceType The service type of the protocol service.
	 * @return The protocol service.
	 * @throws UnknownProtocolServiceException If the service class cannot be loaded or instantiated.
	 */
	public ProtocolService getProtocolService(final String classType, final String serviceType) throws UnknownProtocolServiceException {
		// Both names must carry the "S2S_" prefix, which is then dropped, so a shorter or
		// unprefixed string fails here instead of in substring.
		ValidateUtils.isTrue(classType.startsWith("S2S_"));
		ValidateUtils.isTrue(serviceType.startsWith("S2S_"));
		final String className = classType.substring(4);
		final String serviceName = serviceType.substring(4);
		// For "S2S_clientInfo" and "S2S_addClientInfo" the class name resolves to
		// com.caldanix.gsa.s2s.protocolservices.clientinfo.AddClientInfo.
		final String packageName = className.toLowerCase();
		final UberStringBuilder sb = new UberStringBuilder();
		// Throws StringIndexOutOfBoundsException if the service name is empty after the prefix is
		// removed.
		sb.append(serviceName.substring(0, 1).toUpperCase());
		sb.append(serviceName.substring(1));
		final String name = "com.caldanix.gsa.s2s.protocolservices." + packageName + "." + sb.toString();
		try {
			// Each call creates a new instance by reflection instead of returning the shared one
			// held in SERVICES.
			final Class<? extends ProtocolService> clazz = ClassUtil.forName(name);
			return (ProtocolService) ClassUtil.newInstance(clazz);
		} catch (final ClassUtil.ClassUtilException e) {
			throw new UnknownProtocolServiceException(e);
		}

	}

	/**
	 * Returns true if the class type is supported.
	 *
	 * @param classType The class type to check support for.
	 * @return True if the class type is supported; false otherwise.
	 */
	public boolean isClassSupported(final S2sClassType classType) {
		for (final ProtocolService service : SERVICES) {
			// Throws NullPointerException if a registered service has a null class type.
			if (service.getClassType().equals(classType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the public static EXPECTED_RESPONSE_CLASS field of a command class; if the field is
	 * missing, inaccessible or not readable, null is returned instead of an exception.
	 */
	private Class<? extends S2sCommand> getExpectedResponse(final Class<? extends S2sCommand> clazz) {
		try {
			final Field field = clazz.getField("EXPECTED_RESPONSE_CLASS");
			if (field == null) return null;
			// The field is static, so the argument to get is ignored.
			return (Class<? extends S2sCommand>) field.get(clazz);
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * Method returns true if the class type matches the passed in command.
	 *
	 * @param clazz   The class being tested.
	 * @param command The command to test against.
	 * @return True if the class type matches the command; false otherwise.
	 */
	private boolean matchClassToCommand(final Class<? extends S2sCommand> clazz, final S2sCommand command) {
		final String canonicalName = command.getClass().getCanonicalName();
		// Names are compared instead of Class objects, so the same class loaded by different class
		// loaders still matches.
		if (clazz.getCanonicalName().equals(canonicalName)) return true;
		final Class<? extends S2sCommand> expectedClass = getExpectedResponse(clazz);
		if (expectedClass != null && expectedClass.getCanonicalName().equals(canonicalName)) return true;
		return false;
	}
}
