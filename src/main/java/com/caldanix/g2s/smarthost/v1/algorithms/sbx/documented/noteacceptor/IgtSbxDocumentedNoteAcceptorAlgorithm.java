/*
 * Binds the note acceptor algorithm to the documented SBX initializer and command handler of the
 * same package: initAlgorithm delegates to that initializer, and registerCommandHandlers registers
 * that one handler without calling the base version.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor.NoteAcceptorAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedNoteAcceptorAlgorithm extends NoteAcceptorAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedNoteAcceptorAlgorithm(final IgtSbxDocumentedNoteAcceptorAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        // A new initializer is built on each call, and its boolean result is returned unchanged.
        return new IgtSbxDocumentedNoteAcceptorAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxDocumentedNoteAcceptorrAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxDocumentedNoteAcceptorCommandHandler(this));
    }
}
