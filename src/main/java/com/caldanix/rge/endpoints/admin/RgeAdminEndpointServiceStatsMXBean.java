/*
 * Management view of the admin service: the ping count, elapsed-time stats for each message kind,
 * a reset, and read and write access to the service's submit delay.
 */
package com.caldanix.rge.endpoints.admin;

import uber.prime.types.ElapsedTimeStatsInfo;

public interface RgeAdminEndpointServiceStatsMXBean {
    void clearStats();

    long getDelay();

    ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getEgmUpdateStats();

    ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getG2sTranscriptMessagesStats();

    ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getLogMessageStats();

    long getPingCount();

    ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getRgeTranscriptMessagesStats();

    void setDelay(long delay);
}
