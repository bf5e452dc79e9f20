package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * Compares the events received since a snapshot.
 */
public class EventCompareMBEvent extends AbstractMBEvent {

    /**
     * Stored as given; nothing in this class reads the flag or ties it to the snapshot names.
     */
    private final boolean compareEventSnapshots;

    private final String lastSnapshot;

    private final String eventSnapshotName;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param compareEventSnapshots the compareEventSnapshots
     * @param lastSnapshot the lastSnapshot
     * @param eventSnapshotName the eventSnapshotName
     */
    public EventCompareMBEvent(final MessageBusKey key, final boolean compareEventSnapshots, final String lastSnapshot, final String eventSnapshotName) {
        super(key, "EventCompareMBEvent");
        this.compareEventSnapshots = compareEventSnapshots;
        this.lastSnapshot = lastSnapshot;
        this.eventSnapshotName = eventSnapshotName;
    }

    public boolean isCompareEventSnapshots() {
        return this.compareEventSnapshots;
    }

    public String getLastSnapshot() {
        return this.lastSnapshot;
    }

    public String getEventSnapshotName() {
        return this.eventSnapshotName;
    }

    /**
     * Gets the snapshot the new one is compared with: the last one taken.
     *
     * @return the snapshot name
     */
    public String getFirstSnapshotName() {
        // Returns the same field as getLastSnapshot, so the two getters always give one value.
        return this.lastSnapshot;
    }
}
