/*
 * Builds the hopper algorithm's configuration, tying it to the algorithm class above along with a
 * display title and a logger title.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.hopper.IgtSbxDocumentedHopperAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedHopperAlgorithmConfig extends IgtSbxDocumentedHopperAlgorithmConfig {
  public RgsIgtSbxDocumentedHopperAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
    // Supplies the fixed class, title and logger title, then forwards through the protected
    // constructor below.
    this(schemaVersion, RgsIgtSbxDocumentedHopperAlgorithm.class, "RGS IGT/SBX-Documented Hopper", "rgs-sbx-doc-hopper", hostId);
  }

  /**
   * Builds from an existing generic config; any HostAlgorithmConfigException from the parent
   * propagates to the caller.
   */
  public RgsIgtSbxDocumentedHopperAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
    super(config);
  }

  protected RgsIgtSbxDocumentedHopperAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends RgsIgtSbxDocumentedHopperAlgorithm> algorithmConfig, final String title, final String loggerTitle, final HostId hostId) {
    // The raw Class cast drops the generic bound before the class reaches the parent.
    super(schemaVersion, (Class) algorithmConfig, title, loggerTitle, hostId);
  }
}
