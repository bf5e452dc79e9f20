/*
 * Adapts the IGT/SBX documented note-acceptor algorithm for RGS by passing the RGS config and EGM
 * straight to the superclass, adding only an initialization step that does nothing and a wrapped
 * string form.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.sbx.documented.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.noteacceptor.IgtSbxDocumentedNoteAcceptorAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class RgsIgtSbxDocumentedNoteAcceptorAlgorithm extends IgtSbxDocumentedNoteAcceptorAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public RgsIgtSbxDocumentedNoteAcceptorAlgorithm(RgsIgtSbxDocumentedNoteAcceptorAlgorithmConfig config, CoreSmartHostEgm egm) {
        super(config, egm);
    }

    public boolean initAlgorithm() {
        // No extra RGS note-acceptor init required.
        return true;
    }

    @Override
    public String toString() {
        // Wraps the superclass text: a base string X becomes
        // "RgsIgtSbxDocumentedNoteAcceptorAlgorithm( X )".
        return "RgsIgtSbxDocumentedNoteAcceptorAlgorithm( " + super.toString() + " )";
    }
}
