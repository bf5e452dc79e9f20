/*
 * Runs the parent media display algorithm in this engine with its own command handler:
 * registerCommandHandlers installs one MediaDisplayCommandHandler bound to this algorithm, and
 * that handler changes how event subscription filters are built.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.mediadisplay;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.mediadisplay.IgtSbxDocumentedMediaDisplayAlgorithm;
import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.mediadisplay.IgtSbxDocumentedMediaDisplayCommandHandler;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedMediaDisplayAlgorithm extends IgtSbxDocumentedMediaDisplayAlgorithm {
  @ClassUtil.NewInstanceConstructor
  public RgsIgtSbxDocumentedMediaDisplayAlgorithm(final RgsIgtSbxDocumentedMediaDisplayAlgorithmConfig config, final CoreSmartHostEgm egm) {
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
    return "RgsIgtSbxDocumentedMediaDisplayAlgorithm( " + super.toString() + " )";
  }

  /**
   * Does not call the parent's version, so this method registers only the one handler created
   * here.
   */
  @Override
  protected void registerCommandHandlers() {
    registerCommandHandler(new MediaDisplayCommandHandler(this));
  }

  /**
   * Non-static inner class, so each instance also keeps a reference to the enclosing algorithm.
   */
  public class MediaDisplayCommandHandler extends IgtSbxDocumentedMediaDisplayCommandHandler {
    MediaDisplayCommandHandler(final RgsIgtSbxDocumentedMediaDisplayAlgorithm algorithm) { super(algorithm); }

    /**
     * Returns a freshly constructed filter set with nothing added to it.
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() { return new EventSubscriptionFilterSet(); }
  }
}
