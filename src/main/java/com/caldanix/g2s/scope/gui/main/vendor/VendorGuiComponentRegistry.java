/*
 * Declares the set of GUI components a vendor supplies: command registry loaders, configuration
 * builders chosen by host type, device factories for a platform, the event manager, host
 * definition editors, startup commands, vendor initialization and new host definitions.
 * VendorGuiComponentRegistryFactory provides one implementation per schema version and caches it.
 * Callers reach vendor-specific behaviour through these methods rather than through concrete
 * classes.
 */
package com.caldanix.g2s.scope.gui.main.vendor;

import com.caldanix.g2s.scope.engine.events.G2sEventManager;
import com.caldanix.g2s.scope.gui.main.device.CommandRegistry;
import com.caldanix.g2s.scope.gui.main.device.GsaCommandRegistryLoader;
import com.caldanix.g2s.scope.gui.main.engine.OldSchoolGsaStartupCommands;
import com.caldanix.g2s.scope.gui.main.startup.common.SmartHostDefEditor;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostScriptType;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.gsa.g2s.devices.G2sDeviceFactory;

import uber.prime.logger.ModernLogger;

public interface VendorGuiComponentRegistry {

    GsaCommandRegistryLoader getCommandRegistryLoader(final CommandRegistry commandRegistry);

    ConfigurationBuilder getConfigurationBuilder(final SmartHostType hostType);

    G2sDeviceFactory getDeviceFactory(final String platformId, final ModernLogger logger);

    G2sEventManager getEventManager();

    SmartHostDefEditor getSmartHostDefEditor(final SmartHostDef smartHostDef);

    OldSchoolGsaStartupCommands getStartupCommands();
    
    /**
     * Perform any initialization needed on the part of the vendor modules.
     */
    void initVendor();
    
    SmartHostDef newSmartHostDefInstance(final String platformId,
            final String name,
            final SmartHostType hostType,
            final SmartHostScriptType scriptType);
}
