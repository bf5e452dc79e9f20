/*
 * Configuration for SbxEgmBuilderService, with three constructors that each hand their arguments
 * straight to EgmBuilderServiceConfig. The explicit form fixes the service class, the display name
 * and the identifier, and the caller supplies the schema version, host, sync timer and default
 * time-to-live.
 */
package com.caldanix.g2s.scope.engine.services.egmbuilder;

import com.caldanix.g2s.smarthost.v1.services.egmbuilder.EgmBuilderServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class SbxEgmBuilderServiceConfig extends EgmBuilderServiceConfig {

  public SbxEgmBuilderServiceConfig(final G2sPlatformServiceConfig config) {
    super(config);
  }

  public SbxEgmBuilderServiceConfig(final G2SSchemaVersion schemaVersion,
                                    final HostId hostId,
                                    final long syncTimer,
                                    final long defaultTimeToLive) {
    // defaultTimeToLive set here is the value SbxEgmBuilderService.createEgm later copies onto
    // each communications device.
    super(schemaVersion, SbxEgmBuilderService.class, "SBX EGM Builder", "sbx-egm-builder", hostId, syncTimer, defaultTimeToLive);
  }

  public SbxEgmBuilderServiceConfig(final HostId hostId,
                                    final G2sPlatformServiceDefinition platformServiceDefinition) {
    super(hostId, platformServiceDefinition);
  }

  @Override
  public String toString() {
    return "SbxEgmBuilderServiceConfig()";
  }
}
