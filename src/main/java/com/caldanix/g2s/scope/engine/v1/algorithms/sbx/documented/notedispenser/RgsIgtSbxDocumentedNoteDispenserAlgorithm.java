/*
 * Adapts the IGT/SBX documented note-dispenser algorithm for RGS by passing the RGS config and EGM
 * straight to the superclass, adding only an initialization step that does nothing and a wrapped
 * string form.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.notedispenser.IgtSbxDocumentedNoteDispenserAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedNoteDispenserAlgorithm extends IgtSbxDocumentedNoteDispenserAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedNoteDispenserAlgorithm(RgsIgtSbxDocumentedNoteDispenserAlgorithmConfig config, CoreSmartHostEgm egm) {
        super(config, egm);
    }

    public boolean initAlgorithm() {
        // No extra RGS note-dispenser init required.
        return true;
    }

    @Override
    public String toString() {
        // Wraps the superclass text: a base string X becomes
        // "RgsIgtSbxDocumentedNoteDispenserAlgorithm( X )".
        return "RgsIgtSbxDocumentedNoteDispenserAlgorithm( " + super.toString() + " )";
    }
}
