/*
 * Command handler for the IGT SBX observed note acceptor algorithm. It keeps the
 * NoteAcceptorCommandHandler behaviour and changes only the event subscriptions.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.noteacceptor;

import com.caldanix.g2s.smarthost.v1.algorithms.noteacceptor.NoteAcceptorCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

/**
 * NoteAcceptor IgtSbxObservedNoteAcceptorCommandHandler implementation class.
 */
public class IgtSbxObservedNoteAcceptorCommandHandler extends NoteAcceptorCommandHandler {

    public IgtSbxObservedNoteAcceptorCommandHandler(final IgtSbxObservedNoteAcceptorAlgorithm algorithm) {
        super(algorithm);
    }

    /**
     * Overrides the inherited factory so that the filter set this handler hands back stays empty.
     */
    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // No event subscriptions are registered
        EventSubscriptionFilterSet filterSet = new EventSubscriptionFilterSet();

        return filterSet;
    }
}
