/*
 * Holds the settings for the EGM SOAP server service: a schema version, a bind URL and an ss bind
 * URL, read back through getters. Only the three-argument constructor fills and checks these
 * fields. The other two constructors pass their argument to the base class and leave all three
 * fields null.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmsoapserver;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;

import uber.prime.utils.ValidateUtils;

public final class EgmSoapServerServiceConfig
        extends PlatformServiceConfig {

    private String bindUrl;
    private G2SSchemaVersion schemaVersion;
    private String ssBindUrl;


    public EgmSoapServerServiceConfig(
            final G2SSchemaVersion schemaVersion,
            final String bindUrl,
            final String ssBindUrl
    ) {
        super(EgmSoapServerService.class, "EGM Soap Server", "egm-soap-server");

        // ValidateUtils checks each value: the schema version must be non-null and both URLs must
        // be non-empty.
        this.schemaVersion = ValidateUtils.notNull(schemaVersion);
        this.bindUrl = ValidateUtils.notEmpty(bindUrl);
        this.ssBindUrl = ValidateUtils.notEmpty(ssBindUrl);
    }


    public EgmSoapServerServiceConfig(final PlatformServiceConfig config) {
        super(config);
    }


    public EgmSoapServerServiceConfig(final PlatformServiceDefinition platformServiceDefinition) {
        super(platformServiceDefinition);
    }


    public String getBindUrl() {
        return bindUrl;
    }


    public G2SSchemaVersion getSchemaVersion() {
        return schemaVersion;
    }


    public String getSsBindUrl() {
        return ssBindUrl;
    }
}
