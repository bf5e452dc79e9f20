/*
 * Note dispenser command handler for the documented SBX algorithm; it keeps the base behaviour
 * except for the event subscription filters it builds.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.documented.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.notedispenser.NoteDispenserCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class IgtSbxDocumentedNoteDispenserCommandHandler extends NoteDispenserCommandHandler {

    public IgtSbxDocumentedNoteDispenserCommandHandler(final IgtSbxDocumentedNoteDispenserAlgorithm algorithm) {
        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {
        // An empty filter set, with no filters added here.
        return new EventSubscriptionFilterSet();
    }
}
