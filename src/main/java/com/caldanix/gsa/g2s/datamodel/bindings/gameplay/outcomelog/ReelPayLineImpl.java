package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A pay line built from its reel stops; it wins once a win level is matched.
 */
public class ReelPayLineImpl extends WinningOutcome implements ReelPayLine {

    private final List<ReelStop> reelStops;

    public ReelPayLineImpl(final Collection<? extends ReelStop> reelStops) {
        // Copied, so later changes to the given collection do not reach the pay line.
        this.reelStops = new ArrayList<>(reelStops);
    }

    /** A copy of another pay line, win level included. */
    public ReelPayLineImpl(final ReelPayLine other) {
        super(other);
        this.reelStops = new ArrayList<>(other.getReelStops());
    }

    @Override
    public Collection<? extends ReelStop> getReelStops() {
        // Returns the held list itself, not a copy.
        return this.reelStops;
    }

    @Override
    public String toString() {
        // The combination is shown only for a win; a loss prints just the stops.
        return "PayLine" + this.reelStops + (isWinningOutcome() ? " wins " + getWinLevelCombo() : "");
    }
}
