/*
 * Supplies the GUI with its vendor components, each built for the schema version passed to the
 * constructor and read back through the base class. The device factory, event manager and startup
 * commands are created on first request and then reused. Their getters are synchronized on this
 * registry, so two concurrent first calls still build only one instance. Command registry loaders
 * and configuration builders are created fresh on every call. Smart host definitions and their
 * editors are picked by host type: the two SBX types have their own classes, and every other type
 * goes to the CaldaNix ones.
 */
package com.caldanix.g2s.scope.gui.main.vendor;

import com.caldanix.g2s.scope.engine.devices.G2sScopeDeviceFactoryImpl;
import com.caldanix.g2s.scope.engine.events.G2sEventManager;
import com.caldanix.g2s.scope.engine.events.G2sEventManagerImpl;
import com.caldanix.g2s.scope.gui.main.device.CommandRegistry;
import com.caldanix.g2s.scope.gui.main.device.GsaCommandRegistryLoader;
import com.caldanix.g2s.scope.gui.main.engine.OldSchoolGsaStartupCommands;
import com.caldanix.g2s.scope.gui.main.startup.common.SmartHostDefEditor;
import com.caldanix.g2s.scope.gui.main.startup.caldanix.CaldaNixSmartHostDefEditor;
import com.caldanix.g2s.scope.gui.main.startup.sbx.documented.SBXDocumentedSmartHostDefEditor;
import com.caldanix.g2s.scope.gui.main.startup.sbx.observed.SBXObservedSmartHostDefEditor;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SbxDocumentedSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SbxObservedSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactory;

import uber.prime.logger.ModernLogger;
import uber.prime.utils.ClassUtil;

public class VendorGuiComponentRegistryImpl extends VendorGuiComponentRegistrySkeleton {

	/**
	 * Null until the first getDeviceFactory call, then kept for the life of this registry.
	 */
	private G2sDeviceFactory deviceFactory;

	private G2sEventManager eventManager;

	private OldSchoolGsaStartupCommands startupCommands;

	@ClassUtil.NewInstanceConstructor
	public VendorGuiComponentRegistryImpl(final G2SSchemaVersion schemaVersion) {
		super(schemaVersion);
	}

	@Override
	public synchronized GsaCommandRegistryLoader getCommandRegistryLoader(final CommandRegistry registry) {
		return new GsaCommandRegistryLoader(registry);
	}

	@Override
	public synchronized ConfigurationBuilder getConfigurationBuilder(final SmartHostType hostType) {
		return new ConfigurationBuilderG2s(getSchemaVersion(), hostType);
	}

	/**
	 * The URL and logger are used only on the first call; later calls return the cached factory
	 * even if they pass a different URL or logger.
	 */
	@Override
	public synchronized G2sDeviceFactory getDeviceFactory(final String egmUrl, final ModernLogger egmLogger) {
		if (deviceFactory == null) {
			deviceFactory = new G2sScopeDeviceFactoryImpl(getSchemaVersion(), egmUrl, egmLogger);
		}
		return deviceFactory;
	}

	@Override
	public synchronized G2sEventManager getEventManager() {
		// Built lazily like the device factory, so every caller shares one event manager per
		// registry.
		if (eventManager == null) {
			eventManager = new G2sEventManagerImpl(getSchemaVersion());
		}
		return eventManager;
	}

	/**
	 * Dispatches on the metadata's host type, and the cast must agree with it; every type other
	 * than the two SBX ones is taken to be a CaldaNix definition, so a mismatched instance throws
	 * ClassCastException.
	 */
	@Override
	public SmartHostDefEditor getSmartHostDefEditor(final SmartHostDef smartHostDef) {
		// A definition with no metadata, or metadata with no host type, throws
		// NullPointerException here, because equals is called on the returned type.
		if (smartHostDef.getMetadata().getSmartHostType().equals(SmartHostType.SBX_DOCUMENTED)) {
			return new SBXDocumentedSmartHostDefEditor((SbxDocumentedSmartHostDef)smartHostDef);
		}
		else if (smartHostDef.getMetadata().getSmartHostType().equals(SmartHostType.SBX_OBSERVED)) {
			return new SBXObservedSmartHostDefEditor((SbxObservedSmartHostDef)smartHostDef);
		}
		return new CaldaNixSmartHostDefEditor((CaldaNixSmartHostDef)smartHostDef);
	}

	@Override
	public synchronized OldSchoolGsaStartupCommands getStartupCommands() {
		// Created once, and then the same command set is returned to all callers.
		if (startupCommands == null) {
			startupCommands = new OldSchoolGsaStartupCommands(getSchemaVersion());
		}
		return startupCommands;
	}

	@Override
	public void initVendor() {
		// Nothing to do
	}

	/**
	 * Mirrors getSmartHostDefEditor: the two SBX types get their own classes, and every other
	 * type, passed through, builds a CaldaNix definition.
	 */
	@Override
	public SmartHostDef newSmartHostDefInstance(final String fileNameToUse, final String algorithmName,
	                                            final SmartHostType smartHostType, final SmartHostScriptType scriptType) {
		// A null smartHostType throws NullPointerException on this equals call. Only the CaldaNix
		// constructor is given the type itself; the SBX constructors are not passed it.
		if (smartHostType.equals(SmartHostType.SBX_DOCUMENTED)) {
			return new SbxDocumentedSmartHostDef(fileNameToUse, algorithmName, scriptType);
		}
		else if (smartHostType.equals(SmartHostType.SBX_OBSERVED)) {
			return new SbxObservedSmartHostDef(fileNameToUse, algorithmName, scriptType);
		}
		return new CaldaNixSmartHostDef(fileNameToUse, algorithmName, smartHostType, scriptType);
	}

}
