/*
 * Keeps separate wagered and won tallies, each a CountAndValue; each recording call adds one to
 * the count and the meter's raw value to the total, and the getters return both as formatted text.
 */
package com.caldanix.g2s.egm.datamodel.engine.floor.jmx;

import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

/**
 * Game stats for JMX bean
 */
public class GameStats {

    private final CountAndValue wagered = new CountAndValue();
    private final CountAndValue won = new CountAndValue();

    public String getWagered() { return wagered.toString(); }

    public String getWon() { return won.toString(); }

    public void wagered(G2sMeterValue value) {
        wagered.increment(value.getValue());
    }

    public void won(G2sMeterValue value) {
        won.increment(value.getValue());
    }

}
