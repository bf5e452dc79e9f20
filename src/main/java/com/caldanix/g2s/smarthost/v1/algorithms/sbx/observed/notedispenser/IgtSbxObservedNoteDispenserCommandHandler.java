/*
 * Command handler for the IGT SBX observed note dispenser algorithm. It keeps the
 * NoteDispenserCommandHandler behaviour and changes only the event subscriptions.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.notedispenser;

import com.caldanix.g2s.smarthost.v1.algorithms.notedispenser.NoteDispenserCommandHandler;
import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

/**
 * NoteDispenser IgtSbxObservedNoteDispenserCommandHandler implementation class.
 */
public class IgtSbxObservedNoteDispenserCommandHandler extends NoteDispenserCommandHandler {

    public IgtSbxObservedNoteDispenserCommandHandler(final IgtSbxObservedNoteDispenserAlgorithm algorithm) {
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
