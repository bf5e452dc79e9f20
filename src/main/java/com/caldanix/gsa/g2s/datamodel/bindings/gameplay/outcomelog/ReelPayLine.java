package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import java.util.Collection;

/**
 * One pay line of a reel game: the reel stops on it and the win level reached.
 */
public interface ReelPayLine extends GameOutcomeData {

    /**
     * Each stop carries its own position, from 1.
     */
    Collection<? extends ReelStop> getReelStops();
}
