/*
 * Note dispenser algorithm for the IGT SBX observed setup, built on NoteDispenserAlgorithm with
 * its own initializer and command handler. The config and the EGM are passed unchanged to the base
 * constructor.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.notedispenser.NoteDispenserAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

public class IgtSbxObservedNoteDispenserAlgorithm extends NoteDispenserAlgorithm {

    public IgtSbxObservedNoteDispenserAlgorithm(final IgtSbxObservedNoteDispenserAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {
        // Each call builds a new initializer, which returns false at the first note dispenser
        // whose status cannot be processed, and true otherwise, including when there are no note
        // dispensers.
        return new IgtSbxObservedNoteDispenserAlgorithmInitializer(this).execute();
    }

    @Override
    public String toString() {
        return "IgtSbxObservedNoteDispenserAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new IgtSbxObservedNoteDispenserCommandHandler(this));
    }
}
