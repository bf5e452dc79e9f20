package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import com.caldanix.gsa.g2s.core.enums.ReelSymbol;

/**
 * A reel stop of a given position and symbol.
 */
public class ReelStopImpl implements ReelStop {

    private final int position;
    private final ReelSymbol reelSymbol;

    /**
     * Stored as given; neither position nor symbol is checked.
     */
    public ReelStopImpl(final int position, final ReelSymbol reelSymbol) {
        this.position = position;
        this.reelSymbol = reelSymbol;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    @Override
    public ReelSymbol getReelSymbol() {
        return this.reelSymbol;
    }

    @Override
    public String toString() {
        // Printed as position, colon, symbol, with the symbol's own toString giving its text.
        return this.position + ":" + this.reelSymbol;
    }
}
