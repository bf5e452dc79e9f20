package com.caldanix.g2s.smarthost.v1.services.dashboard;

import com.caldanix.gsa.common.services.PlatformServiceApi;

/**
 * A api for the EGM Dashboard service.
 */
public interface DashboardServiceApi extends PlatformServiceApi {

}
