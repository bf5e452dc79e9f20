package com.caldanix.gsa.g2s.common.services;

import com.caldanix.gsa.common.services.PlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * A service definition read from a config file, together with the G2S host it is loaded for.
 */
public class G2sPlatformServiceDefinition extends PlatformServiceDefinition {

    private final HostId hostId;

    /**
     * Binds a definition to a host.
     *
     * @param definition the definition
     * @param hostId the host
     */
    public G2sPlatformServiceDefinition(final PlatformServiceDefinition definition, final HostId hostId) {
        super(definition);
        // May be null. G2sPlatformServiceConfig uses this host only when it is given no host of
        // its own.
        this.hostId = hostId;
    }

    /**
     * Gets the host.
     *
     * @return the host id
     */
    public HostId getHostId() {
        return this.hostId;
    }
}
