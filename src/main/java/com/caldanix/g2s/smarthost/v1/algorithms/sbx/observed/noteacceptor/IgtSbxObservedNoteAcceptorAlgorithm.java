/*
 * Note acceptor algorithm for the IGT SBX observed setup, built on NoteAcceptorAlgorithm with its
 * own initializer and command handler. The config and the EGM are passed unchanged to the base
 * constructor, and the handler is added through the base class's registration hook.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor.NoteAcceptorAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedNoteAcceptorAlgorithm extends NoteAcceptorAlgorithm {

    public IgtSbxObservedNoteAcceptorAlgorithm(final IgtSbxObservedNoteAcceptorAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        // Each call builds a new initializer, which returns false at the first note acceptor whose
        // status cannot be processed, and true otherwise, including when there are no note
        // acceptors.
        return new IgtSbxObservedNoteAcceptorAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxObservedNoteAcceptorrAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxObservedNoteAcceptorCommandHandler(this));
    }
}
