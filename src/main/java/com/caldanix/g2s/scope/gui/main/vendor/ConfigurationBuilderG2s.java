/*
 * Produces the SmartHost configuration for a host definition by delegating to the
 * ConfigurationBuilder base class, which is fixed to PlatformBasedEgmFactory here. Host types
 * marked "SBX" get the base build result with the RGS virtual EGM builder service replaced by an
 * SBX EGM builder service.
 */
package com.caldanix.g2s.scope.gui.main.vendor;

import com.caldanix.g2s.scope.engine.datamodel.DataModelManagerConfig;
import com.caldanix.g2s.scope.engine.services.egmbuilder.RgsVirtualEgmBuilderServiceConfig;
import com.caldanix.g2s.scope.engine.services.egmbuilder.SbxEgmBuilderServiceConfig;
import com.caldanix.g2s.scope.gui.main.configure.ConfigOptions;
import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.g2s.smarthost.v1.egm.datamodel.PlatformBasedEgmFactory;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.SmartHostType;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

public final class ConfigurationBuilderG2s extends ConfigurationBuilder {
    public ConfigurationBuilderG2s(final G2SSchemaVersion schemaVersion, final SmartHostType hostType) {
        super(schemaVersion, PlatformBasedEgmFactory.class, hostType);
    }

    @Override
    public SmartHostConfig build(final MarlieScript marlieScript, final SmartHostDef smartHostDef) throws ConfigurationBuilderException {
        // For host types where contains("SBX") is false, this result is returned unchanged.
        SmartHostConfig config = super.buildTheConfig(marlieScript);
        final SmartHostType hostType = getHostType();
        // For SBX host types the config is rebuilt through super.build, and that result replaces
        // the buildTheConfig result above.
        if (hostType.contains("SBX")) {
            config = super.build(marlieScript, smartHostDef);
            config.removePlatformService(RgsVirtualEgmBuilderServiceConfig.class);
            // The SBX builder service takes the current schema version and host id, plus the
            // communications sync timer from ConfigOptions and the time-to-live from
            // DataModelManagerConfig, all read at build time.
            config.add(
                new SbxEgmBuilderServiceConfig(getSchemaVersion(),
                    getHostId(),
                    ConfigOptions.getConfig()
                        .getCommunicationsSyncTimer(),
                    DataModelManagerConfig.getInstance()
                        .getTimeToLive()));
        }
        return config;
    }

    @Override
    public String toString() {
        return "ConfigurationBuilderG2s()";
    }
}
