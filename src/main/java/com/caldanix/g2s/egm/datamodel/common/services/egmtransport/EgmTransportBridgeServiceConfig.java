/*
 * Holds the two bind URLs for the EGM transport bridge service. Only the constructor taking both
 * strings sets them, rejecting null, and it registers the service class, display name and id. The
 * two copying constructors leave both URLs null.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmtransport;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.PlatformServiceDefinition;

import uber.prime.utils.ValidateUtils;

public final class EgmTransportBridgeServiceConfig extends PlatformServiceConfig {

    private String bindUrl;
    private String ssBindUrl;


    public EgmTransportBridgeServiceConfig(final PlatformServiceConfig config) {
        super(config);
    }


    public EgmTransportBridgeServiceConfig(final PlatformServiceDefinition platformServiceDefinition) {
        super(platformServiceDefinition);
    }


    public EgmTransportBridgeServiceConfig(final String bindUrl, final String ssBindUrl) {
        super(EgmTransportBridgeService.class, "EGM Transport Bridge", "egm-transport-bridge");
        this.bindUrl = ValidateUtils.notNull(bindUrl);
        this.ssBindUrl = ValidateUtils.notNull(ssBindUrl);
    }


    public String getBindUrl() {
        return this.bindUrl;
    }


    /**
     * Read by the service as the bridge's second URL, which the bridge's constructor does not
     * store.
     */
    public String getSsBindUrl() {
        return this.ssBindUrl;
    }
}
