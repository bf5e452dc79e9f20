/*
 * Configuration for VirtualEgmTransportService: it names that service class, its "EGM Transport"
 * label and "egm-transport" key, the port definitions and the EGM factory. It also holds the smart
 * host config, which the service reads when building EGM configs. The single-argument constructor
 * wraps a generic platform service config and leaves the smart host config null.
 */
package com.caldanix.g2s.smarthost.main.platform;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.transport.TransportServiceConfig;
import com.caldanix.gsa.common.services.transport.TransportServiceConfigDefinition;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

public final class VirtualEgmTransportServiceConfig extends TransportServiceConfig
{
    // ===========================================================
    // Constructors
    // ===========================================================

    public VirtualEgmTransportServiceConfig( final PlatformServiceConfig config )
    {
        super( config );
        // Instances built this way return null from getSmartHostConfig.
        this.smartHostConfig = null;
    }

    public VirtualEgmTransportServiceConfig( final TransportServiceConfigDefinition configDef,
            final CommsManagerEgmFactory egmFactory,
            final SmartHostConfig smartHostConfig )
    {
        // The service class, display name, key, port definitions and EGM factory all go to the
        // superclass.
        super( VirtualEgmTransportService.class, "EGM Transport", "egm-transport", configDef, egmFactory );
        this.smartHostConfig = smartHostConfig;
    }

    // ===========================================================
    // Getters and Setters
    // ===========================================================

    public SmartHostConfig getSmartHostConfig()
    {
        return smartHostConfig;
    }

    /**
     * Final and set exactly once by each constructor.
     */
    private final SmartHostConfig smartHostConfig;
}
