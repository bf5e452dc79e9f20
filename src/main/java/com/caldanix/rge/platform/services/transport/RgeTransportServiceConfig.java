/*
 * Holds the transport service settings plus the SmartHostConfig that RgeTransportService reads
 * when it builds EGM configurations.
 */
package com.caldanix.rge.platform.services.transport;

import com.caldanix.g2s.smarthost.config.SmartHostConfig;
import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.common.services.transport.TransportServiceConfig;
import com.caldanix.gsa.common.services.transport.TransportServiceConfigDefinition;
import com.caldanix.gsa.g2s.transport.soap.CommsManagerEgmFactory;

/**
 * The configuration details for the {@link RgeTransportService}.
 */
public final class RgeTransportServiceConfig extends TransportServiceConfig {
  private final SmartHostConfig smartHostConfig;

  public RgeTransportServiceConfig(final PlatformServiceConfig config) {
    super(config);
    // A config made from a generic PlatformServiceConfig carries no smart host settings, so
    // getSmartHostConfig returns null for such instances.
    smartHostConfig = null;
  }
  /**
   * Constructor for {@link RgeTransportServiceConfig}.
   */
  public RgeTransportServiceConfig(
      final TransportServiceConfigDefinition configDef,
      final CommsManagerEgmFactory egmFactory,
      final SmartHostConfig smartHostConfig) {
    // Fixes the service class, display name and short name, leaving callers to supply the
    // definition, EGM factory and smart host settings.
    super(RgeTransportService.class, "RGE Transport", "rge-transport", configDef, egmFactory);
    this.smartHostConfig = smartHostConfig;
  }

  public SmartHostConfig getSmartHostConfig() {
    return smartHostConfig;
  }
}
