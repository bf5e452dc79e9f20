/*
 * Binds the inherited IGT/SBX documented bonus command handler to an RGS bonus algorithm and adds
 * no behaviour beyond that constructor type.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.bonus;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.bonus.IgtSbxDocumentedBonusCommandHandler;

public class RgsIgtSbxDocumentedBonusCommandHandler extends IgtSbxDocumentedBonusCommandHandler {

    public RgsIgtSbxDocumentedBonusCommandHandler(final RgsIgtSbxDocumentedBonusAlgorithm algorithm) {
        super(algorithm);
    }
}
