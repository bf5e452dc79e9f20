/*
 * Bonus command handler with nothing added to its parent; its constructor accepts only the RGS
 * bonus algorithm.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.bonus.IgtSbxObservedBonusCommandHandler;

public class RgsIgtSbxObservedBonusCommandHandler extends IgtSbxObservedBonusCommandHandler {

    public RgsIgtSbxObservedBonusCommandHandler(final RgsIgtSbxObservedBonusAlgorithm algorithm) {
        super(algorithm);
    }

}
