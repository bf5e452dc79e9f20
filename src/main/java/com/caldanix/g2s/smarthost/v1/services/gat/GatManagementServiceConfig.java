package com.caldanix.g2s.smarthost.v1.services.gat;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * Settings for GatManagementService, including how it treats verification results it never
 * registered.
 */
public class GatManagementServiceConfig extends PlatformServiceConfig {

    /**
     * false means every component of an unregistered result passes; true means every one fails.
     */
    private final boolean failUnknownGatVerification;
    private final HostId hostId;

    /**
     * Constructs a GatManagementServiceConfig
     *
     * @param hostId                   The Host Id
     * @param failUnknownGatVerification true => we will fail any verification results we get from an EGM
     *                                   that we had not specifically requested.
     */
    public GatManagementServiceConfig(final HostId hostId, final boolean failUnknownGatVerification) {
        super(GatManagementService.class, "GAT Management", "gat-management");

        this.hostId = hostId;
        this.failUnknownGatVerification = failUnknownGatVerification;
    }

    /**
     * The host Id
     *
     * @return The host Id
     */
    public HostId getHostId() {

        return this.hostId;
    }

    /**
     * Do we fail verification results that we didn't request.
     *
     * @return true => yes
     */
    public boolean isFailUnknownGatVerification() {

        return this.failUnknownGatVerification;
    }
}
