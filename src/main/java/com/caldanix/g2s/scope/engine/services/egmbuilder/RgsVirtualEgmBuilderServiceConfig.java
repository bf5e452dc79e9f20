/*
 * Configuration for RgsVirtualEgmBuilderService, with constructors that pass a platform service
 * config, a host plus service definition, or a Builder straight to the superclass. The Builder
 * fixes the service class, the display name and the identifier, so callers provide only a schema
 * version and a host id. build returns a new config each time it is called.
 */
package com.caldanix.g2s.scope.engine.services.egmbuilder;

import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceConfig;
import com.caldanix.g2s.smarthost.v1.services.egmbuilder.GsaEgmBuilderServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsVirtualEgmBuilderServiceConfig extends GsaEgmBuilderServiceConfig {

  public RgsVirtualEgmBuilderServiceConfig(final G2sPlatformServiceConfig config) {
    super(config);
  }

  public RgsVirtualEgmBuilderServiceConfig(final HostId hostId,
                                           final G2sPlatformServiceDefinition platformServiceDefinition) {
    super(hostId, platformServiceDefinition);
  }

  /**
   * Package-private so that, outside this package, Builder.build is the only way to use this path.
   */
  RgsVirtualEgmBuilderServiceConfig(final RgsVirtualEgmBuilderServiceConfig.Builder builder) {
    super(builder);
  }

  @Override
  public String toString() {
    return "RgsVirtualEgmBuilderServiceConfig()";
  }

  public static class Builder extends EgmBuilderServiceConfig.Builder<RgsVirtualEgmBuilderServiceConfig> {

    public Builder(final G2SSchemaVersion schemaVersion, final HostId hostId) {
      // Binds the config to RgsVirtualEgmBuilderService together with the name "RGS EGM Builder"
      // and the id "rgs-egm-builder"; other builder settings come from the superclass builder.
      super(schemaVersion, RgsVirtualEgmBuilderService.class, "RGS EGM Builder", "rgs-egm-builder", hostId);
    }

    @Override
    public RgsVirtualEgmBuilderServiceConfig build() {
      return new RgsVirtualEgmBuilderServiceConfig(this);
    }
  }
}
