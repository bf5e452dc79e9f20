/*
 * Carries the settings for the RGE REST transcript service, adding a single databaseEnabled flag
 * that RgeRestTranscript2Service.init reads to decide whether to set up transcript storage at all.
 */
package com.caldanix.rge.platform.services.transcript;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

/**
 * The configuration details for the {@link RgeRestTranscript2Service}.
 */
public class RgeRestTranscript2ServiceConfig extends G2sPlatformServiceConfig {
  /**
   * Set only by the three-argument constructor; the other two constructors leave it false, so
   * services built from them skip all database work in init.
   */
  private boolean databaseEnabled;

  /**
   * Constructor for {@link RgeRestTranscript2ServiceConfig}.
   */
  public RgeRestTranscript2ServiceConfig(final G2sPlatformServiceConfig config) {
    super(config);
  }

  /**
   * Constructor for {@link RgeRestTranscript2ServiceConfig}.
   */
  public RgeRestTranscript2ServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean databaseEnabled) {
    // Fixes the service class, display name and short name, so callers supply only the schema
    // version, host id and database flag.
    super(schemaVersion, RgeRestTranscript2Service.class, "RgeRestTranscript", "rge-rest-transcript", hostId);
    this.databaseEnabled = databaseEnabled;
  }

  /**
   * Constructor for {@link RgeRestTranscript2ServiceConfig}.
   */
  public RgeRestTranscript2ServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition platformServiceDefinition) {
    super(hostId, platformServiceDefinition);
  }

  public boolean isDatabaseEnabled() {
    return databaseEnabled;
  }

  @Override
  public String toString() {
    return "RgeRestTranscript2ServiceConfig()";
  }
}
