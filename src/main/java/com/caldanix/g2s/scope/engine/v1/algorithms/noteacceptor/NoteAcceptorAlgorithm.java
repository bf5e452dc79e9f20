/*
 * Binds the inherited note acceptor algorithm to this package's command handler; construction
 * forwards to the parent, and initialization reports success without setup.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.noteacceptor;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class NoteAcceptorAlgorithm extends com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor.NoteAcceptorAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public NoteAcceptorAlgorithm(final NoteAcceptorAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {

        return true;
    }

    @Override
    protected void registerCommandHandlers() {

        // Registers exactly one handler, bound to this instance.
        registerCommandHandler(new NoteAcceptorCommandHandler(this));
    }
}
