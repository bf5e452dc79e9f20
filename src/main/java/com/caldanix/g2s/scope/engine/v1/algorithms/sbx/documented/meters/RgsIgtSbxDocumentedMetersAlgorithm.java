/*
 * Hooks the parent meters algorithm into this engine, passing config and EGM up unchanged and
 * wrapping the parent's toString text.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.meters.IgtSbxDocumentedMetersAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.meters.IgtSbxDocumentedMetersAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedMetersAlgorithm extends IgtSbxDocumentedMetersAlgorithm {
  @ClassUtil.NewInstanceConstructor
  public RgsIgtSbxDocumentedMetersAlgorithm(final IgtSbxDocumentedMetersAlgorithmConfig config, final CoreSmartHostEgm egm) {
    super(config, egm);
  }

  /**
   * Reports success at once without calling the parent's version.
   */
  @Override
  public boolean initAlgorithm() {
    return true;
  }

  @Override
  public String toString() {
    return "RgsIgtSbxDocumentedMetersAlgorithm( " + super.toString() + " )";
  }
}
