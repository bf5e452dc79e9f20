/*
 * Hooks the parent hopper algorithm into this engine: the constructor passes config and EGM up
 * unchanged, and toString wraps the parent's text.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.hopper;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.hopper.IgtSbxDocumentedHopperAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedHopperAlgorithm extends IgtSbxDocumentedHopperAlgorithm {
  @ClassUtil.NewInstanceConstructor
  public RgsIgtSbxDocumentedHopperAlgorithm(final RgsIgtSbxDocumentedHopperAlgorithmConfig config, final CoreSmartHostEgm egm) {
    super(config, egm);
  }

  /**
   * Reports success at once; the parent's version is never called.
   */
  @Override
  public boolean initAlgorithm() {
    return true;
  }

  @Override
  public String toString() {
    // Produces text of the form RgsIgtSbxDocumentedHopperAlgorithm( <parent text> ).
    return "RgsIgtSbxDocumentedHopperAlgorithm( " + super.toString() + " )";
  }
}
