package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import com.caldanix.gsa.g2s.core.enums.ReelSymbol;

/**
 * Where one reel stopped: its position on the pay line (from 1) and the symbol shown.
 */
public interface ReelStop {

    /**
     * ReelStopImpl does not check this against the pay line.
     */
    int getPosition();

    ReelSymbol getReelSymbol();
}
