/*
 * Builds the ID reader algorithm's configuration, binding it to the algorithm class above and
 * carrying the createPlayerOnUnknownId flag through to the parent.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.idreader.IgtSbxDocumentedIdReaderAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public final class RgsIgtSbxDocumentedIdReaderAlgorithmConfig extends IgtSbxDocumentedIdReaderAlgorithmConfig {
  public RgsIgtSbxDocumentedIdReaderAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean createPlayerOnUnknownId) {
    // Fills in the fixed class, title and the logger title sbx-id-reader, then forwards the host
    // and flag through the protected constructor.
    this(schemaVersion, RgsIgtSbxDocumentedIdReaderAlgorithm.class, "RGS IGT/SBX-Documented ID Reader", "sbx-id-reader", hostId, createPlayerOnUnknownId);
  }

  /**
   * Copies from a generic config; a HostAlgorithmConfigException from the parent propagates.
   */
  public RgsIgtSbxDocumentedIdReaderAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
    super(config);
  }

  /**
   * Because the class is final, this protected constructor is reachable only from this class and
   * its package.
   */
  protected RgsIgtSbxDocumentedIdReaderAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends RgsIgtSbxDocumentedIdReaderAlgorithm> algorithmConfig, final String title, final String loggerTitle, final HostId hostId, final boolean createPlayerOnUnknownId) {
    super(schemaVersion, (Class) algorithmConfig, title, loggerTitle, hostId, createPlayerOnUnknownId);
  }
}
