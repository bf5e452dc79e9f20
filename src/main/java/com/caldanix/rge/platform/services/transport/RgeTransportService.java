/*
 * Extends the platform transport service so that the SOAP host services it creates build their EGM
 * configuration from this service's smart host settings. createHostSoapService returns an inner
 * RgeHostSoapService whose generateEgmConfig calls back into the outer service. That service pairs
 * the caller's schema version, EGM id, host id and bind URL with the algorithm configs and EGM
 * config source from RgeTransportServiceConfig. The HTTP hosting service is declared as a
 * dependency.
 */
package com.caldanix.rge.platform.services.transport;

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

@PlatformServiceDependency(dependentServices = { HttpHostingServiceConfig.class })
public final class RgeTransportService extends TransportService {

  /**
   * Constructor for {@link RgeTransportService}
   */
  @ClassUtil.NewInstanceConstructor
  public RgeTransportService(final RgeTransportServiceConfig config) {
    super(config);
  }

  // Reads getSmartHostConfig twice, so this needs a config built with the three-argument
  // RgeTransportServiceConfig constructor, the only one that supplies smart host settings.
  public CommsManagerEgmFactory.CommsManagerEGMConfig generateEgmConfig(final G2SSchemaVersion schemaVersion, final EgmId inboundEgmId, final HostId hostId, final String bindUrl) {
    return new VirtualEgmConfig(
        schemaVersion,
        inboundEgmId,
        hostId,
        bindUrl,
        getRgeTransportServiceConfig().getSmartHostConfig().getAlgorithmConfigs(),
        getRgeTransportServiceConfig().getSmartHostConfig().getEgmConfigSource());
  }

  @Override
  public String toString() {
    return "RgeTransportService( #" + getSerialNumber() + " )";
  }

  protected HostSoapService createHostSoapService(final HostSoapServerConfig config) {
    return new RgeHostSoapService(config);
  }

  // The constructor takes only an RgeTransportServiceConfig and passes it to the superclass, which
  // this cast relies on.
  RgeTransportServiceConfig getRgeTransportServiceConfig() {
    return (RgeTransportServiceConfig) getConfig();
  }

  class RgeHostSoapService extends HostSoapService {

    RgeHostSoapService(final HostSoapServerConfig config) {
      super(config);
    }

    @Override
    public String toString() {
      return "RgeTransportService$RgeHostSoapService( #" + getSerialNumber() + ", bindUrl=" + getConfig().getBindUrl() + " )";
    }

    /**
     * Being an inner class, it reaches the owning transport service through
     * RgeTransportService.this, so every EGM config this SOAP service builds comes from that
     * service's settings.
     */
    protected CommsManagerEgmFactory.CommsManagerEGMConfig generateEgmConfig(final G2SSchemaVersion schemaVersion, final EgmId inboundEgmId, final HostId hostId, final String bindUrl) {
      return RgeTransportService.this.generateEgmConfig(schemaVersion, inboundEgmId, hostId, bindUrl);
    }
  }
}
