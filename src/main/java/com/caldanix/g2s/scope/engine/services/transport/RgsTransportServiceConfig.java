/*
 * Adds a smart host configuration, the algorithm configs and EGM config source that the transport
 * service reads, to the standard transport service settings.
 */
package com.caldanix.g2s.scope.engine.services.transport;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.transport.TransportServiceConfig;
import com.caldanix.gsa.common.services.transport.TransportServiceConfigDefinition;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

public final class RgsTransportServiceConfig extends TransportServiceConfig {
    private final SmartHostConfig smartHostConfig;

    public RgsTransportServiceConfig(final PlatformServiceConfig config) {
        super(config);
        // This constructor gives no smart host config, so getSmartHostConfig returns null.
        this.smartHostConfig = null;
    }

    public RgsTransportServiceConfig(final TransportServiceConfigDefinition configDef,
                                     final CommsManagerEgmFactory egmFactory,
                                     final SmartHostConfig smartHostConfig) {
        // Ties this config to RgsTransportService and gives its display name and key.
        super(RgsTransportService.class, "RGS Transport", "rgs-transport", configDef, egmFactory);
        this.smartHostConfig = smartHostConfig;
    }

    public SmartHostConfig getSmartHostConfig() {
        return smartHostConfig;
    }
}
