/*
 * Supplies the configuration for each virtual EGM (electronic gaming machine) served over SOAP,
 * using the smart host settings held in this service's config. The host SOAP service created here
 * is an inner class. Its generateEgmConfig calls back into the enclosing transport service, so
 * every EGM config it produces comes from the same place, however the SOAP side asks for it.
 */
package com.caldanix.g2s.scope.engine.services.transport;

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
 * The platform has to provide the HTTP hosting service before this one, because the SOAP host
 * needs it to bind its URL.
 */
@PlatformServiceDependency(dependentServices = {HttpHostingServiceConfig.class})
public final class RgsTransportService extends TransportService {

    @ClassUtil.NewInstanceConstructor
    public RgsTransportService(final RgsTransportServiceConfig config) {
        super(config);
    }

    public CommsManagerEgmFactory.CommsManagerEGMConfig generateEgmConfig(final G2SSchemaVersion schemaVersion,
                                                                          final EgmId inboundEgmId,
                                                                          final HostId hostId,
                                                                          final String bindUrl) {
        // Requires a config built with a SmartHostConfig; the one-argument config constructor
        // leaves it null, and then this call throws a NullPointerException.
        return new VirtualEgmConfig(schemaVersion, inboundEgmId, hostId, bindUrl,
                getRgsTransportServiceConfig().getSmartHostConfig().getAlgorithmConfigs(),
                getRgsTransportServiceConfig().getSmartHostConfig().getEgmConfigSource());
    }

    @Override
    public String toString() {
        return "RgsTransportService( #" + getSerialNumber() + " )";
    }

    // The inner RgsHostSoapService replaces the base class's SOAP service, so its EGM config
    // requests come back to this service.
    protected HostSoapService createHostSoapService(final HostSoapServerConfig config) {
        return new RgsHostSoapService(config);
    }

    // The cast holds because the only constructor takes an RgsTransportServiceConfig.
    RgsTransportServiceConfig getRgsTransportServiceConfig() {
        return ((RgsTransportServiceConfig) this.getConfig());
    }

    // Non-static so it can reach the outer instance via RgsTransportService.this.
    class RgsHostSoapService extends HostSoapService {

        RgsHostSoapService(final HostSoapServerConfig config) {
            super(config);
        }

        @Override
        public String toString() {
            return "RgsTransportService$RgsHostSoapService( #" + getSerialNumber() + ", bindUrl=" + getConfig().getBindUrl() + " )";
        }

        protected CommsManagerEgmFactory.CommsManagerEGMConfig generateEgmConfig(final G2SSchemaVersion schemaVersion,
                                                                                 final EgmId inboundEgmId,
                                                                                 final HostId hostId,
                                                                                 final String bindUrl) {
            // Passes the request to the enclosing service without changing any argument.
            return RgsTransportService.this.generateEgmConfig(schemaVersion, inboundEgmId, hostId, bindUrl);
        }
    }
}
