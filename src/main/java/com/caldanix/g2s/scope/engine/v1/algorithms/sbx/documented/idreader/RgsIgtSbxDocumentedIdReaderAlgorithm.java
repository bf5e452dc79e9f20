/*
 * Hooks the parent ID reader algorithm into this engine, passing config and EGM up unchanged and
 * wrapping the parent's toString text.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.idreader;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.idreader.IgtSbxDocumentedIdReaderAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedIdReaderAlgorithm extends IgtSbxDocumentedIdReaderAlgorithm {
  /**
   * Declares HostAlgorithmConfigException, which callers must handle or pass on.
   */
  @ClassUtil.NewInstanceConstructor
  public RgsIgtSbxDocumentedIdReaderAlgorithm(final RgsIgtSbxDocumentedIdReaderAlgorithmConfig config, final CoreSmartHostEgm egm) throws HostAlgorithmConfig.HostAlgorithmConfigException {
    super(config, egm);
  }

  /**
   * Reports success immediately without calling the parent's version.
   */
  @Override
  public boolean initAlgorithm() {
    return true;
  }

  @Override
  public String toString() {
    // Produces text of the form RgsIgtSbxDocumentedIdReaderAlgorithm( <parent text> ).
    return "RgsIgtSbxDocumentedIdReaderAlgorithm( " + super.toString() + " )";
  }
}
