/*
 * Result of a paytable match that gives access to the outcome records it produced.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.games;

import com.caldanix.gsa.g2s.datamodel.bindings.gameplay.outcomelog.GameOutcomeData;

import java.util.Collection;

public interface PaytableGameOutcome {

    // Encapsulates zero or more GameOutcomeData instances.
    Collection<? extends GameOutcomeData> getOutcomeData();
}
