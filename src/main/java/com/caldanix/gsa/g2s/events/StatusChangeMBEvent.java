package com.caldanix.gsa.g2s.events;

/**
 * Marks the events that tell of a change in the state of an EGM's data model (status, lists, options), the ones
 * a status change filter passes on.
 */
public interface StatusChangeMBEvent {

    /**
     * Gets the event for display.
     *
     * @return the display text
     */
    String toDisplayable();

    /**
     * This is redeclared so the interface lists toString. Every object already has one, so
     * implementors need not write it.
     */
    @Override
    String toString();
}
