package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.player;

import uber.prime.types.ElapsedTimeStats;

/**
 * MXBean for playerHandler.
 * 
 */
public interface PlayerCommandHandlerMXBean {
    
    /**
     * Get the idNumber.
     * 
     * @return the idNumber
     */
    public String getIdNumber();

    /**
     * Get the playerId.
     * 
     * @return the playerId
     */
    public String getPlayerId();

    /**
     * Get the playerSessionStartStats.
     * 
     * @return the playerSessionStartStats
     */
    public ElapsedTimeStats getPlayerSessionStartStats();

    /**
     * Get the playerSessionEndStats.
     * 
     * @return the playerSessionEndStats
     */
    public ElapsedTimeStats getPlayerSessionEndStats();
}
