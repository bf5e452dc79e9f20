/*
 * Keeps running event-handler statistics for the MBean: a total event count, the last event code
 * and the time it arrived. These values change only through update, which the Pusher calls for
 * each report it takes from its queue.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmMXBeanSkeleton;
import com.caldanix.gsa.g2s.commands.eventhandler.EventHandlerEventReport;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import uber.prime.utils.DateUtil;

/**
 * EventHandlerAlgorithmStats class.
 * <p/>
 */
public class EventHandlerAlgorithmStatsMXBeanImpl extends HostAlgorithmMXBeanSkeleton<EventHandlerAlgorithm>
        implements EventHandlerAlgorithmStatsMXBean {
    /**
     * Increments are atomic, so concurrent calls to update each add exactly one.
     */
    private final AtomicLong eventCount = new AtomicLong( 0 );
    private String lastEvent = "";
    /**
     * Before any event arrives this is DateUtil.ZERO_CALENDAR, so getLastEventDate reports that
     * calendar's time.
     */
    private Calendar lastEventDate = DateUtil.ZERO_CALENDAR;

    /**
     * Constructor Method
     *
     * @param    hostAlgorithm
     */
    public EventHandlerAlgorithmStatsMXBeanImpl( final EventHandlerAlgorithm hostAlgorithm ) {
        super( hostAlgorithm );
    }

    /**
     * @return the eventCount
     */
    @Override
	public long getEventCount() {
        return eventCount.get();
    }

    /**
     * @return the lastEvent
     */
    @Override
	public String getLastEvent() {
        return lastEvent;
    }

    /**
     * @return the lastEventDate
     */
    @Override
	public Date getLastEventDate() {
        // Calendar.getTime builds a new Date on each call, so callers get a snapshot.
        return lastEventDate.getTime();
    }

    @Override
	public String toDisplayable() {
        return "EventHandlerAlgorithmStatsMXBeanImpl";
    }

    /**
     * update
     *
     * @param    request
     */
    public void update( final EventHandlerEventReport request ) {
        // Each report adds one to the count and replaces the last code and timestamp with this
        // report's code and the current time.
        eventCount.incrementAndGet();
        lastEvent = request.getEventCode();
        lastEventDate = DateUtil.newInstance();
    }
}
