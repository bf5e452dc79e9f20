/*
 * Configuration for the dashboard service, with three constructors that each forward straight to
 * G2sPlatformServiceConfig and add no settings of their own: one copies an existing config, one
 * builds from a schema version and host, and one builds from a host and a service definition.
 */
package com.caldanix.g2s.smarthost.v1.services.dashboard;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

/**
 * Configuration for the dashboard service, titled "Dashboard" with the logger
 * title "dashboard" when built directly.
 */
public class DashboardServiceConfig extends G2sPlatformServiceConfig {

    @ClassUtil.NewInstanceConstructor
    public DashboardServiceConfig(final G2sPlatformServiceConfig config) {
        super(config);
    }

    public DashboardServiceConfig(final G2SSchemaVersion schemaVersion,
            final HostId hostId) {
        super(schemaVersion, DashboardService.class, "Dashboard", "dashboard",
                hostId);
    }

    public DashboardServiceConfig(final HostId hostId,
            final G2sPlatformServiceDefinition platformServiceDefinition) {
        super(hostId, platformServiceDefinition);
    }

}
