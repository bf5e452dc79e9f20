package com.caldanix.g2s.smarthost.v1.algorithms.eventhandler;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmMXBean;

import java.util.Date;

/**
 * EventHandlerAlgorithmStatsMXBean class.
 * <p/>
 */
public interface EventHandlerAlgorithmStatsMXBean extends HostAlgorithmMXBean {
    /**
     * @return the eventCount
     */
    long getEventCount();

    /**
     * @return the lastEvent
     */
    String getLastEvent();

    /**
     * @return the lastEventDate
     */
    Date getLastEventDate();
}
