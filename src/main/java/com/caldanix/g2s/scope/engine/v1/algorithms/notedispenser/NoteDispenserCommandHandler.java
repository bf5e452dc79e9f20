/*
 * Wraps the inherited note dispenser command handler and overrides only the creation of its event
 * subscription filter set.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.notedispenser;

import com.caldanix.gsa.g2s.commands.eventhandler.EventSubscriptionFilterSet;

public class NoteDispenserCommandHandler
    extends com.caldanix.g2s.smarthost.v1.algorithms.notedispenser.NoteDispenserCommandHandler {

    /**
     * Takes the parent package's NoteDispenserAlgorithm type, so any instance of that type is
     * accepted, not just this package's subclass.
     */
    public NoteDispenserCommandHandler(final com.caldanix.g2s.smarthost.v1.algorithms.notedispenser.NoteDispenserAlgorithm algorithm) {

        super(algorithm);
    }

    @Override
    protected EventSubscriptionFilterSet createEventSubscriptionFilterSet() {

        return new EventSubscriptionFilterSet();
    }
}
