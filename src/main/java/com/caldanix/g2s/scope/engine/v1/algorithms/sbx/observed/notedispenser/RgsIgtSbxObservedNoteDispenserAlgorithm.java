/*
 * Fits the note dispenser behaviour inherited from IgtSbxObservedNoteDispenserAlgorithm to its own
 * config type, adding only a constructor and a labelled toString.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.observed.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.notedispenser.IgtSbxObservedNoteDispenserAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class RgsIgtSbxObservedNoteDispenserAlgorithm extends IgtSbxObservedNoteDispenserAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxObservedNoteDispenserAlgorithm(final RgsIgtSbxObservedNoteDispenserAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    /**
     * Wraps the inherited description, so the text reads RgsIgtSbxObservedNoteDispenserAlgorithm(
     * ... ) around whatever the superclass prints.
     */
    @Override
    public String toString() {
        return "RgsIgtSbxObservedNoteDispenserAlgorithm( " + super.toString() + " )";
    }

}
