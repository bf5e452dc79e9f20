/*
 * Host algorithm for note dispenser devices, built from a NoteDispenserAlgorithmConfig and an EGM.
 * Start-up runs the base initialisation first. If that succeeds and the config asks for it,
 * NoteDispenserAlgorithmInitializer then queries and enables each owned note dispenser. A single
 * NoteDispenserCommandHandler is registered to receive event reports.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class NoteDispenserAlgorithm extends HostAlgorithm<NoteDispenserAlgorithmConfig> {

    @ClassUtil.NewInstanceConstructor
    public NoteDispenserAlgorithm(final NoteDispenserAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public BusinessLogic<NoteDispenserAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    @Override
    public boolean initAlgorithm() {
        // A failed base initialisation returns false at once, so no note dispenser commands are
        // sent.
        if (!super.initAlgorithm())
            return false;

        // When the initializer is skipped, start-up counts as successful without contacting any
        // device.
        if (getConfig().runInitializer())
            return new NoteDispenserAlgorithmInitializer(this).execute();
        else
            return true;
    }

    @Override public String toString() {
        return "NoteDispenserAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new NoteDispenserCommandHandler(this));
    }
}
