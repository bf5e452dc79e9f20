/*
 * A transport service whose SOAP host services build EGM configs that carry the smart host's
 * algorithm configs and EGM config source. The inner host service passes generateEgmConfig calls
 * up to the outer service, which reads the smart host config from its
 * VirtualEgmTransportServiceConfig. The annotation lists the HTTP hosting service config as a
 * dependency.
 */
package com.caldanix.g2s.smarthost.main.platform;

import com.caldanix.g2s.smarthost.main.VirtualEgmConfig;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.http.HttpHostingServiceConfig;
import com.caldanix.gsa.common.services.transport.TransportService;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;
import com.caldanix.gsa.g2s.transport.soap.HostSoapServerConfig;
import com.caldanix.gsa.g2s.transport.soap.HostSoapService;

import uber.prime.utils.ClassUtil;

/**
 * Declares the HTTP hosting service as one this service depends on.
 */
@PlatformServiceDependency(
        dependentServices = {
        HttpHostingServiceConfig.class
})
public class VirtualEgmTransportService extends TransportService
{
    // ===========================================================
    // Constructors
    // ===========================================================

    @ClassUtil.NewInstanceConstructor
    public VirtualEgmTransportService( final VirtualEgmTransportServiceConfig config )
    {
        // The superclass keeps the config; getTransportServiceConfig reads it back.
        super( config );
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    public CommsManagerEgmFactory.CommsManagerEGMConfig generateEgmConfig( final G2SSchemaVersion schemaVersion,
            final EgmId inboundEgmId, final HostId hostId, final String bindUrl )
    {
        // Combines the caller's schema version, inbound EGM ID, host ID and bind URL with the
        // smart host's algorithm configs and EGM config source. This requires a config built with
        // the three-argument constructor, because the other constructor leaves the smart host
        // config null.
        return new VirtualEgmConfig(
                schemaVersion,
                inboundEgmId,
                hostId,
                bindUrl,
                getTransportServiceConfig().getSmartHostConfig().getAlgorithmConfigs(),
                getTransportServiceConfig().getSmartHostConfig().getEgmConfigSource() );
    }

    @Override
    public String toString()
    {
        return "VirtualEgmTransportService( " +
                "#" + getSerialNumber() +
                " )";
    }

    // ===========================================================
    // Methods
    // ===========================================================

    protected HostSoapService createHostSoapService( final HostSoapServerConfig config )
    {
        // Returns the inner subclass, so every EGM config that host service creates comes from
        // generateEgmConfig above.
        return new VirtualEgmHostSoapService( config );
    }

    // ===========================================================
    // Getters and Setters ( for/from Inner Classes/Interfaces )
    // ===========================================================

    VirtualEgmTransportServiceConfig getTransportServiceConfig()
    {
        // The cast relies on the constructor, which accepts only a
        // VirtualEgmTransportServiceConfig and passes it to the superclass.
        return ( VirtualEgmTransportServiceConfig ) getConfig();
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    class VirtualEgmHostSoapService extends HostSoapService
    {
        VirtualEgmHostSoapService( final HostSoapServerConfig config )
        {
            super( config );
        }

        @Override
        public String toString()
        {
            // Identifies the service by the outer serial number and its own bind URL.
            return "VirtualEgmTransportService$VirtualEgmHostSoapService( " +
                    "#" + getSerialNumber() +
                    ", bindUrl=" + getConfig().getBindUrl() +
                    " )";
        }

        protected CommsManagerEgmFactory.CommsManagerEGMConfig generateEgmConfig( final G2SSchemaVersion schemaVersion,
                final EgmId inboundEgmId,
                final HostId hostId,
                final String bindUrl )
        {
            // Delegates to the outer instance, which holds the smart host config.
            return VirtualEgmTransportService.this.generateEgmConfig( schemaVersion, inboundEgmId, hostId, bindUrl );
        }
    }
}
