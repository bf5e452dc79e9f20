/*
 * Collects timing statistics for the admin service and exposes them as a management bean. The
 * service calls updatePing from ping, and its tasks call one update overload per message kind.
 * Each overload adds the span from the given start to the current time to that kind's
 * ElapsedTimeStats. Delay reads and writes are forwarded to the service given to the constructor.
 */
package com.caldanix.rge.endpoints.admin;

import com.caldanix.rge.endpoints.common.request.LogMessageRequest;
import com.caldanix.rge.endpoints.common.request.RgeTranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.request.TranscriptMessageRequest;
import com.caldanix.rge.endpoints.common.response.Egm;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.types.ElapsedTimeStats;
import uber.prime.types.ElapsedTimeStatsInfo;
import uber.prime.utils.DateUtil;

public abstract class RgeAdminEndpointServiceStatsMXBeanSkeleton<T extends RgeAdminEndpointServiceSkeleton> implements
        RgeAdminEndpointServiceStatsMXBean {
    private final ElapsedTimeStats egmUpdateStats;
    private final ElapsedTimeStats g2sTranscriptMessagesStats;
    private final ElapsedTimeStats logMessageStats;
    /**
     * Incremented atomically, so concurrent pings are each counted once.
     */
    private final AtomicLong pingCount;
    private final ElapsedTimeStats rgeTranscriptMessagesStats;
    /**
     * The service whose delay getDelay and setDelay read and write.
     */
    private final T service;

    protected RgeAdminEndpointServiceStatsMXBeanSkeleton(final T service) {
        super();

        this.service = service;

        pingCount = new AtomicLong(0);
        egmUpdateStats = new ElapsedTimeStats("EGM Update Stats");
        logMessageStats = new ElapsedTimeStats("Log Message Stats");
        rgeTranscriptMessagesStats = new ElapsedTimeStats("RGE Transcript Message Stats");
        g2sTranscriptMessagesStats = new ElapsedTimeStats("G2S Transcript Message Stats");
    }

    @Override
    public void clearStats() {
        // Resets the ping count and all four timing stats; the service's delay is left unchanged.
        pingCount.set(0);
        egmUpdateStats.reset();
        logMessageStats.reset();
        rgeTranscriptMessagesStats.reset();
        g2sTranscriptMessagesStats.reset();
    }

    @Override
    public long getDelay() {
        return service.getDelay();
    }

    @Override
    public ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getEgmUpdateStats() {
        // Each getter converts its stats with toMXBean on every call.
        return egmUpdateStats.toMXBean();
    }

    @Override
    public ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getG2sTranscriptMessagesStats() {
        return g2sTranscriptMessagesStats.toMXBean();
    }

    @Override
    public ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getLogMessageStats() {
        return logMessageStats.toMXBean();
    }

    @Override
    public long getPingCount() {
        return pingCount.get();
    }

    @Override
    public ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getRgeTranscriptMessagesStats() {
        return rgeTranscriptMessagesStats.toMXBean();
    }

    @Override
    public void setDelay(final long delay) {
        service.setDelay(delay);
    }

    public void update(final Egm request, final Calendar start) {
        // Records the span from start to the current time in the EGM update stats.
        egmUpdateStats.update(start, DateUtil.newInstance());
    }

    public void update(final LogMessageRequest request, final Calendar start) {
        logMessageStats.update(start, DateUtil.newInstance());
    }

    public void update(final RgeTranscriptMessageRequest request, final Calendar start) {
        rgeTranscriptMessagesStats.update(start, DateUtil.newInstance());
    }

    public void update(final TranscriptMessageRequest request, final Calendar start) {
        // Timings for TranscriptMessageRequest go to the G2S stats, not the RGE ones.
        g2sTranscriptMessagesStats.update(start, DateUtil.newInstance());
    }

    public void updatePing() {
        pingCount.incrementAndGet();
    }
}
