package com.caldanix.g2s.egm.datamodel.engine.floor.jmx;

import com.caldanix.g2s.egm.datamodel.engine.floor.SlotFloorConfiguration;

/**
 * JMX interface for MXBean allowing users to view the configuration and statistics
 */
public interface SlotFloorEngineMXBean {

    /**
     * Getters here are exposed by JMX as read-only attributes; the stats types are mapped to open
     * types.
     */
    SlotFloorConfiguration getConfiguration();

    GameStats getGameStats();

    String getMoneyGivenToPlayers();

    NoteStats getNoteStats();

    int getNumberOfEgms();

    int getNumberOfLocations();

    int getNumberOfPlayers();

    String getPlayerFunds();

    int getPlayerNoteCount();

    int getPlayerVoucherCount();

    VoucherStats getVoucherStats();
}
