/*
 * Builds the media display algorithm's configuration, binding it to the algorithm class above with
 * a display title and a logger title.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.mediadisplay.IgtSbxDocumentedMediaDisplayAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsIgtSbxDocumentedMediaDisplayAlgorithmConfig extends IgtSbxDocumentedMediaDisplayAlgorithmConfig {
  public RgsIgtSbxDocumentedMediaDisplayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
    // Calls the parent directly with the fixed class and titles instead of going through the
    // protected constructor below.
    super(schemaVersion, RgsIgtSbxDocumentedMediaDisplayAlgorithm.class, "RGS IGT/SBX-Documented Media Display", "rgs-sbx-doc-media-display", hostId);
  }

  /**
   * Builds from a generic config; a HostAlgorithmConfigException from the parent propagates.
   */
  public RgsIgtSbxDocumentedMediaDisplayAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
    super(config);
  }

  protected RgsIgtSbxDocumentedMediaDisplayAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends RgsIgtSbxDocumentedMediaDisplayAlgorithm> algorithmClass, final String title, final String loggerTitle, final HostId hostId) {
    // The raw Class cast drops the generic bound so subclasses can pass their own algorithm class.
    super(schemaVersion, (Class) algorithmClass, title, loggerTitle, hostId);
  }
}
