/*
 * Marker MXBean interface for dashboard stats, adding nothing to PlatformServiceMXBean.
 */
package com.caldanix.g2s.smarthost.v1.services.dashboard;

import com.caldanix.gsa.common.services.PlatformServiceMXBean;

public interface DashboardServiceStatsMXBean extends PlatformServiceMXBean {

}
