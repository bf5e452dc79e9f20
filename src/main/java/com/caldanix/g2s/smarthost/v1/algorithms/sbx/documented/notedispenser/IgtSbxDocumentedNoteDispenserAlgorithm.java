/*
 * Binds the note dispenser algorithm to the documented SBX initializer and command handler of the
 * same package: initAlgorithm delegates to that initializer, and registerCommandHandlers registers
 * that one handler without calling the base version.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.notedispenser.NoteDispenserAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class IgtSbxDocumentedNoteDispenserAlgorithm extends NoteDispenserAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public IgtSbxDocumentedNoteDispenserAlgorithm(final IgtSbxDocumentedNoteDispenserAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        // A new initializer is built on each call, and its boolean result is returned unchanged.
        return new IgtSbxDocumentedNoteDispenserAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxDocumentedNoteDispenserAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxDocumentedNoteDispenserCommandHandler(this));
    }
}
