/*
 * Host algorithm for note acceptor devices, built from a NoteAcceptorAlgorithmConfig and an EGM.
 * Start-up runs the base initialisation first. If that succeeds and the config asks for it,
 * NoteAcceptorAlgorithmInitializer then queries and enables each owned note acceptor. A single
 * NoteAcceptorCommandHandler is registered to receive incoming event reports.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.BusinessLogic;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithm;
import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public class NoteAcceptorAlgorithm extends HostAlgorithm<NoteAcceptorAlgorithmConfig> {
    @ClassUtil.NewInstanceConstructor
    public NoteAcceptorAlgorithm(final NoteAcceptorAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public BusinessLogic<NoteAcceptorAlgorithmConfig> getBusinessLogicMain() {
        return null;
    }

    @Override
    public boolean initAlgorithm() {
        // A failed base initialisation returns false at once, so no note acceptor commands are
        // sent.
        if (!super.initAlgorithm())
            return false;

        // When the initializer is skipped, start-up counts as successful without contacting any
        // device.
        if (getConfig().runInitializer())
            return new NoteAcceptorAlgorithmInitializer(this).execute();
        else
            return true;
    }

    @Override public String toString() {
        return "NoteAcceptorAlgorithm( " + super.toString() + " )";
    }

    @Override
    protected void registerCommandHandlers() {
        registerCommandHandler(new NoteAcceptorCommandHandler(this));
    }
}
