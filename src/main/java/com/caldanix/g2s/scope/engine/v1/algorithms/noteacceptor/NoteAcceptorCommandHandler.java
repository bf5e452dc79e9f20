/*
 * Wraps the inherited note acceptor command handler around a NoteAcceptorAlgorithm and overrides
 * only how its event subscription filter set is created.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.noteacceptor;

import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class NoteAcceptorCommandHandler extends com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor.NoteAcceptorCommandHandler {

    public NoteAcceptorCommandHandler(final NoteAcceptorAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // Each call returns a fresh set.
        return new EventSubscriptionFilterSet();
    }
}
