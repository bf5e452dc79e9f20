/*
 * Counts notes created, inserted and dropped, each in its own CountAndValue; every recording
 * method adds one to the count and the value of the note's denomination id to the total, and each
 * getter returns the formatted total and count.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.jmx;

import com.caldanix.g2s.egm.datamodel.engine.floor.types.Note;

/**
 * Note stats for JMX bean
 */
public class NoteStats {

    private final CountAndValue created = new CountAndValue();
    private final CountAndValue inserted = new CountAndValue();
    private final CountAndValue dropped = new CountAndValue();

    /**
     * The note, its amount and its denomination id must all be non-null, or the chained calls
     * throw NullPointerException.
     */
    public void created(Note note) {
        created.increment(note.getAmount().getDenomId().getValue());
    }

    public void dropped(Note note) {
        dropped.increment(note.getAmount().getDenomId().getValue());
    }

    public String getCreated() {
        return created.toString();
    }

    public String getDropped() {
        return dropped.toString();
    }

    public String getInserted() {
        return inserted.toString();
    }

    public void inserted(Note note) {
        inserted.increment(note.getAmount().getDenomId().getValue());
    }
}
