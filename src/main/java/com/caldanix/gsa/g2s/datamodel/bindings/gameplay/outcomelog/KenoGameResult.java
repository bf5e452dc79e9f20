package com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog;

import java.util.Collection;

/**
 * The outcomes of a keno game.
 */
public interface KenoGameResult {

    /**
     * Each outcome carries its own win state and level.
     */
    Collection<? extends GameOutcomeData> getOutcomeData();
}
