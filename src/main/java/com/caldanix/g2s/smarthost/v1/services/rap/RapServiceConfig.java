/*
 * Configuration for the RAP service, with every constructor passing straight to
 * G2sPlatformServiceConfig: one copies an existing config, one takes a host id and a platform
 * service definition, and one names the service class.
 */
package com.caldanix.g2s.smarthost.v1.services.rap;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RapServiceConfig extends G2sPlatformServiceConfig {

    public RapServiceConfig(final G2sPlatformServiceConfig config) {
        super(config);
    }

    /**
     * Binds the config to RapService under the labels "RAP (Demo)" and "rap", for the given schema
     * version and host.
     */
    public RapServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        super( schemaVersion, RapService.class, "RAP (Demo)", "rap", hostId );
    }

    public RapServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition platformServiceDefinition) {
        super( hostId, platformServiceDefinition );
    }
}
