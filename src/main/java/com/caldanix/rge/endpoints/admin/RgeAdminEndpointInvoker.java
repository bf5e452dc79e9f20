/*
 * Extends the admin service with calls a client uses: the admin URL, connection state, completed
 * and dropped activity counts, timing stats, reset and shutdown.
 */
package com.caldanix.rge.endpoints.admin;

import java.net.URL;

import uber.prime.types.ElapsedTimeStatsInfo;

public interface RgeAdminEndpointInvoker extends RgeAdminEndpointService {
    ElapsedTimeStatsInfo.ElapsedTimeStatsMXBean getAdminStats();

    URL getAdminUrl();

    long getCompletedActivities();

    long getDroppedActivities();

    boolean isConnected();

    void reset();

    void setSendToAdminGUI(boolean sendToAdminGUI);

    void shutdown();
}
