/*
 * JMX management view exposing response, update and error elapsed-time statistics, with a reset.
 */
package com.caldanix.g2s.egm.datamodel.engine.egm.handlers.id;

import uber.prime.types.ElapsedTimeStats;

public interface IdReaderCommandHandlerMXBean {
    ElapsedTimeStats getResponseStats();

    ElapsedTimeStats getUpdateStats();

    ElapsedTimeStats getErrorStats();

    void resetStats();
}
