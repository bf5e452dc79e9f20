package com.caldanix.dolphin.algorithms.player;

/**
 * JMX view of a DR player algorithm and its session counters.
 */
public interface DrPlayerAlgorithmMXBean {

    /** @return the EGM ID to which this algorithm is assigned. */
    String getEgmId();

    /**
     * Return the number of player sessions ended that we have received.
     *
     * @return The number of player sessions ended that we have received.
     */
    long getPlayerSessionEndedCount();

    /**
     * Return the number of player sessions started that we reported.
     *
     * @return The number of player sessions started that we reported.
     */
    long getPlayerSessionStartedCount();

}
