package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import java.util.Collection;

/**
 * The outcome of one keno draw: the numbers drawn and the win level reached.
 */
public interface KenoOutcome extends GameOutcomeData {

    /**
     * The drawn numbers, each one from 1 to 80.
     */
    Collection<? extends KenoDraw> getDraws();
}
