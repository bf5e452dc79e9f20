package com.caldanix.rge.watchdog;

import javax.management.MXBean;

/**
 * MBean Interface that provided to capture 1st order monitor data and keep or kill the running
 * application.
 */
@MXBean public interface WatchedAppMXBean {
    /** JMX Stats Object Name. */
    String OBJECT_NAME = "com.caldanix:Thing=RGE Watchdog,Type=Watched App,Name=Stats";

    /**
     * The time the process was started.
     *
     * @return The time in milliseconds when the process was started.
     */
    long getStartTime();

    /**
     * The amount of time that a given process has been running.
     *
     * @return The uptime of the process in milliseconds.
     */
    long getUpTime();

    /**
     * Stops the watched application.
     */
    void stopApp();
}
