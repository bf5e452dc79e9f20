/*
 * Binds the inherited note dispenser algorithm to this package's command handler; construction
 * forwards to the parent, and initialization reports success without setup.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.notedispenser;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;

import uber.prime.utils.ClassUtil;

public final class NoteDispenserAlgorithm
    extends com.caldanix.g2s.smarthost.v1.algorithms.notedispenser.NoteDispenserAlgorithm {

    @ClassUtil.NewInstanceConstructor
    public NoteDispenserAlgorithm(final NoteDispenserAlgorithmConfig config, final CoreSmartHostEgm egm) {
        super(config, egm);
    }

    @Override
    public boolean initAlgorithm() {

        return true;
    }

    @Override
    protected void registerCommandHandlers() {
        // Only one handler is registered, and it is tied to this instance.
        registerCommandHandler(new NoteDispenserCommandHandler(this));
    }
}
