package com.caldanix.gsa.g2s.events;

import com.caldanix.gsa.messagebus.MessageBusKey;
import com.caldanix.gsa.messagebus.events.AbstractMBEvent;

/**
 * Compares the events received since a snapshot.
 */
public class EventCompareMBEvent extends AbstractMBEvent {

    private final boolean compareEventSnapshots;

    private final String lastSnapshot;

    private final String snapshotName;

    /**
     * Creates the event.
     *
     * @param key the key
     * @param compareEventSnapshots the compareEventSnapshots
     * @param lastSnapshot the lastSnapshot
     * @param snapshotName the snapshotName
     */
    public EventCompareMBEvent(final MessageBusKey key, final boolean compareEventSnapshots, final String lastSnapshot, final String snapshotName) {
        super(key, "EventCompareMBEvent");
        this.compareEventSnapshots = compareEventSnapshots;
        this.lastSnapshot = lastSnapshot;
        this.snapshotName = snapshotName;
    }

    public boolean isCompareEventSnapshots() {
        return this.compareEventSnapshots;
    }

    public String getLastSnapshot() {
        return this.lastSnapshot;
    }

    public String getSnapshotName() {
        return this.snapshotName;
    }
}
