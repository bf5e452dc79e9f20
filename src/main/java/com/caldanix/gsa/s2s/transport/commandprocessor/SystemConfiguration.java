/*
 * Holds what is known about one remote system's S2S version and advertised capabilities, and
 * decides whether a given command may be sent to it. The constructor and compareAndSetCapabilities
 * copy incoming ClassInfo maps into private ClassInfoImpl and ServiceInfoImpl snapshots keyed by
 * class type, and replace them only when the system info ID changes. isCommandSupported then reads
 * the schema version, the version flag, the current ID and those snapshots in a fixed order of
 * checks to build an S2sTransportCallResult.
 */
package com.caldanix.gsa.s2s.transport.commandprocessor;

import com.caldanix.gsa.s2s.commands.S2sCommand;
import com.caldanix.gsa.s2s.core.types.S2sClientCommand;
import com.caldanix.gsa.s2s.core.types.S2sHostCommand;
import com.caldanix.gsa.s2s.core.types.S2sNamespace;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sServiceType;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.S2sSystemInfoId;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.core.types.enums.S2sSystemType;
import com.caldanix.gsa.s2s.datasets.communications.ClassInfo;
import com.caldanix.gsa.s2s.datasets.communications.ServiceInfo;
import com.caldanix.gsa.s2s.protocolservices.ProtocolService;
import com.caldanix.gsa.s2s.protocolservices.ProtocolServiceManager;
import com.caldanix.gsa.s2s.transport.S2sTransportCallResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uber.prime.utils.CollectionUtil;
import uber.prime.utils.ValidateUtils;

public final class SystemConfiguration {

	/**
	 * Snapshots per class type, created on first use and never removed, so a class missing from a
	 * later update keeps its previous data.
	 */
	private final Map<S2sClassType, ClassInfoImpl> capabilities;
	private final S2sSchemaVersion schemaVersion;
	/**
	 * True when version sorts at or after "010500" as a string; the comparison goes character by
	 * character, so "010600" passes and "010400" does not.
	 */
	private final boolean support15;
	private final S2sSystem system;
	/**
	 * Not final because each update with a different ID replaces it; it is still null when the
	 * constructor calls compareAndSetCapabilities.
	 */
	private S2sSystemInfoId systemInfoId;
	private final String version;

	public SystemConfiguration(final S2sSchemaVersion schemaVersion,
			final S2sSystem system, final String version) {
		// With no capability data and the ZERO ID, isCommandSupported for a version from 010500 up
		// reports that the remote configuration is unknown.
		this(schemaVersion, system, version, null, S2sSystemInfoId.ZERO);
	}

	public SystemConfiguration(final S2sSchemaVersion schemaVersion,
			final S2sSystem system, final String version,
			final Map<S2sClassType, ClassInfo> capabilities,
			final S2sSystemInfoId systemInfoId) {
		ValidateUtils.notNull(schemaVersion);
		ValidateUtils.notNull(system, "System must not be NULL");
		ValidateUtils.notNull(version, "Version must not be NULL");
		ValidateUtils.notNull(systemInfoId, "System Info ID must not be NULL");

		this.support15 = version
				.compareTo("010500") >= 0;
		ValidateUtils
				.isTrue(this.support15 || capabilities == null,
						"Capabilities MUST be NULL for versions less than 010500");

		this.schemaVersion = schemaVersion;
		this.system = system;
		this.version = version;
		// Filled by the call below; because systemInfoId is still null at that point, the ID check
		// cannot short-circuit and the given map is applied.
		this.capabilities = CollectionUtil.newMap("capabilities",
				S2sClassType.class);
		this.compareAndSetCapabilities(systemInfoId, capabilities);
	}

	/**
	 * Applies a new capability map only when the ID differs from the stored one, and a null map
	 * just records the new ID. Each entry is copied into the existing or newly created snapshot
	 * for its class type, so classes absent from the map keep their earlier data.
	 */
	public void compareAndSetCapabilities(
			final S2sSystemInfoId newSystemInfoId,
			final Map<S2sClassType, ClassInfo> newCapabilties) {
		if (this.systemInfoId != null
				&& this.systemInfoId.equals(newSystemInfoId)) {
			// no change.
			return;
		}

		if (newCapabilties != null) {
			for (S2sClassType classType : newCapabilties.keySet()) {
				ClassInfo newClassInfo = newCapabilties.get(classType);
				// Each key must match the class type that its own value reports.
				ValidateUtils.isEqual(newClassInfo.getClassType(), classType,
						"S2S capabilities is inconsistent.  Key "
								+ classType.toDisplayable()
								+ " class type does not match S2S class info.");

				ClassInfoImpl classInfoImpl = getClassInfo(classType);
				classInfoImpl.set(newClassInfo);
			}
		}

		this.systemInfoId = newSystemInfoId;
	}

	public S2sSystem getSystem() {
		return this.system;
	}

	public S2sSystemInfoId getSystemInfoId() {
		return systemInfoId;
	}

	public String getVersion() {
		return this.version;
	}

	/**
	 * Returns at the first check that decides. Both namespace tags must exist in the schema.
	 * Versions below 010500 pass with a default result because they carry no capabilities. The
	 * ZERO ID returns false with a message that the command is sent anyway. After that, the class
	 * and then the service are looked up in the snapshots. Results built with true carry a
	 * not-supported message, and those built with false say the command is sent anyway.
	 */
	public S2sTransportCallResult isCommandSupported(final S2sCommand command) {

		String classTag = command.getClassTag();
		String commandTag = command.getCommandTag();
		if (!this.schemaVersion.doesNamespaceTagExist(classTag)) {
			return new S2sTransportCallResult(true,
					"Namespace for class " + command.getS2sClass()
							+ " is not supported.");
		}
		if (!this.schemaVersion.doesNamespaceTagExist(commandTag)) {
			return new S2sTransportCallResult(true, "Namespace for "
					+ command.getCommandSummary() + " is not supported.");
		}
		if (!this.support15) {
			return new S2sTransportCallResult();
		}
		if (systemInfoId.equals(S2sSystemInfoId.ZERO)) {
			return new S2sTransportCallResult(
					false,
					"We don't know if the remote system's configuraiton.  Sending the "
							+ "command anyway. The remote system might not support this command.");
		}

		S2sClassType classType = command.getS2sClass();
		ClassInfo info = capabilities.get(classType);
		if (info == null) {
			return new S2sTransportCallResult(
					true,
					"The remote system is reporting that it does not support "
							+ "the class " + classType + ".");
		}

		if (!info.isClassAvailable()) {
			return new S2sTransportCallResult(true,
					"The remote system is reporting that the class "
							+ classType + " is not available.");
		}

		// Set once any entry matches the service type, even if its role is then skipped. This lets
		// the end of the method tell a wrong-role match from no match at all.
		boolean found = false;
		ProtocolService service = new ProtocolServiceManager()
				.getProtocolService(command);
		if (service == null) {
			return new S2sTransportCallResult(false, "Unknown service for "
					+ command.getCommandSummary() + " sending the command.");
		}
		for (ServiceInfo serviceInfo : info.getServiceInfos()) {
			if (serviceInfo.getServiceType().equals(service.getServiceType())) {
				found = true;
				// A client command needs the remote to offer the service as HOST, and a host
				// command needs CLIENT. Other entries are skipped, and a command of neither type
				// matches none. The first entry with the right role decides the result.
				if (!((command instanceof S2sClientCommand
						&& serviceInfo.getSystemType() == S2sSystemType.HOST)
						|| (command instanceof S2sHostCommand
						&& serviceInfo.getSystemType() == S2sSystemType.CLIENT))) {
					continue;
				}
				if (!serviceInfo.isServiceAvailable()) {
					return new S2sTransportCallResult(
							true,
							"The remote system is reporting that the service "
									+ service + " is not available.");
				}
				S2sNamespace commandNamespace = S2sNamespace
						.getInstanceByTag(commandTag);
				if (!isNamespaceInList(commandNamespace,
						serviceInfo.getSupportedNamespaces())) {
					return new S2sTransportCallResult(
							true,
							"The remote system does not support the namespace "
									+ commandNamespace + " for the service "
									+ service + ".");
				}

				return new S2sTransportCallResult();
			}
		}

		if (found) {
			return new S2sTransportCallResult(
					true,
					"The remote system does not support the service "
							+ service
							+ " as a "
							+ ((command instanceof S2sClientCommand) ? "HOST"
									: "CLIENT") + ".");
		}
		return new S2sTransportCallResult(
				true,
				"The remote system does not support the service " + service
						+ ".");
	}

	/**
	 * Get-or-create: a new ClassInfoImpl starts unavailable with no services until set is called
	 * on it.
	 */
	private ClassInfoImpl getClassInfo(final S2sClassType classType) {
		if (!capabilities.containsKey(classType)) {
			capabilities.put(classType, new ClassInfoImpl(classType));
		}
		return capabilities.get(classType);
	}

	private boolean isNamespaceInList(final S2sNamespace namespace,
			final List<S2sNamespace> namespaces) {
		for (S2sNamespace ns : namespaces) {
			if (ns.equals(namespace)) {
				return true;
			}
		}
		return false;
	}

	private class ClassInfoImpl implements ClassInfo {
		private boolean classAvailable;
		private final S2sClassType classType;
		private final List<ServiceInfo> serviceInfos;

		public ClassInfoImpl(final S2sClassType classType) {
			this.classType = classType;
			classAvailable = false;
			serviceInfos = new ArrayList<>();
		}

		@Override
		public S2sClassType getClassType() {
			return this.classType;
		}

		@Override
		public List<ServiceInfo> getServiceInfos() {
			return this.serviceInfos;
		}

		@Override
		public boolean isClassAvailable() {
			return this.classAvailable;
		}

		/**
		 * Replaces all earlier state. A null service list leaves the snapshot with no services,
		 * and each listed entry is copied into a ServiceInfoImpl.
		 */
		public void set(final ClassInfo classInfo) {
			classAvailable = classInfo.isClassAvailable();
			serviceInfos.clear();
			if (classInfo.getServiceInfos() != null) {
				for (ServiceInfo serviceInfo : classInfo.getServiceInfos()) {
					serviceInfos.add(new ServiceInfoImpl(serviceInfo));
				}
			}
		}
	}

	private class ServiceInfoImpl implements ServiceInfo {

		private final boolean clientWildcards;
		private final boolean edgeServer;
		private final List<S2sNamespace> namespaces;
		private final boolean serviceAvailable;
		private final S2sServiceType serviceType;
		private final S2sSystemType systemType;

		public ServiceInfoImpl(final ServiceInfo info) {
			serviceType = info.getServiceType();
			// Copied element by element, so later changes to the source list do not reach this
			// snapshot.
			namespaces = new ArrayList<>();
			for (S2sNamespace namespace : info.getSupportedNamespaces()) {
				namespaces.add(namespace);
			}
			systemType = info.getSystemType();
			clientWildcards = info.isClientWildcards();
			edgeServer = info.isEdgeServer();
			serviceAvailable = info.isServiceAvailable();
		}

		@Override
		public S2sServiceType getServiceType() {
			return this.serviceType;
		}

		@Override
		public List<S2sNamespace> getSupportedNamespaces() {
			return this.namespaces;
		}

		@Override
		public S2sSystemType getSystemType() {
			return this.systemType;
		}

		@Override
		public boolean isClientWildcards() {
			return this.clientWildcards;
		}

		@Override
		public boolean isEdgeServer() {
			return this.edgeServer;
		}

		@Override
		public boolean isServiceAvailable() {
			return this.serviceAvailable;
		}
	}
}
