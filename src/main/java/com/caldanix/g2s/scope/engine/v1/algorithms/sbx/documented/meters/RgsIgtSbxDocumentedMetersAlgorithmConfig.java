/*
 * Builds the meters algorithm's configuration, tying it to the algorithm class above with a
 * display title and a logger title.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.meters.IgtSbxDocumentedMetersAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedMetersAlgorithmConfig extends IgtSbxDocumentedMetersAlgorithmConfig {
  public RgsIgtSbxDocumentedMetersAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
    // Passes the fixed class and titles straight to the parent; the protected constructor below is
    // not used here.
    super(schemaVersion, RgsIgtSbxDocumentedMetersAlgorithm.class, "RGS IGT/SBX-Documented Meters", "rgs-sbx-doc-meters", hostId);
  }

  /**
   * Builds from a generic config; a HostAlgorithmConfigException from the parent propagates.
   */
  public RgsIgtSbxDocumentedMetersAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
    super(config);
  }

  protected RgsIgtSbxDocumentedMetersAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends RgsIgtSbxDocumentedMetersAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId) {
    // The raw Class cast drops the subclass bound before the parent sees it.
    super(schemaVersion, (Class) algorithmClass, title, loggerTitle, hostId);
  }
}
