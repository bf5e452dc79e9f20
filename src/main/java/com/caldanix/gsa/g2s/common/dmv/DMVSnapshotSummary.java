package com.caldanix.gsa.g2s.common.dmv;

import com.caldanix.gsa.g2s.core.types.EgmId;

import java.util.Calendar;

/**
 * What a snapshot store lists about one stored snapshot: its id, name, EGM and time.
 */
public final class DMVSnapshotSummary {

    private final int snapshotId;
    private final String snapshotName;
    private final EgmId egmId;
    /**
     * The Calendar is kept and returned as passed in, not copied, so a caller that changes it
     * changes this summary too.
     */
    private final Calendar takenOn;

    public DMVSnapshotSummary(final int snapshotId, final String snapshotName, final EgmId egmId,
            final Calendar takenOn) {
        this.snapshotId = snapshotId;
        this.snapshotName = snapshotName;
        this.egmId = egmId;
        this.takenOn = takenOn;
    }

    public int getSnapshotId() {
        return this.snapshotId;
    }

    public String getSnapshotName() {
        return this.snapshotName;
    }

    public EgmId getEgmId() {
        return this.egmId;
    }

    public Calendar getTakenOn() {
        return this.takenOn;
    }

    @Override
    public String toString() {
        // The time is left out of this text.
        return "DMVSnapshotSummary( id=" + this.snapshotId + ", name=" + this.snapshotName + ", egm=" + this.egmId
                + " )";
    }
}
