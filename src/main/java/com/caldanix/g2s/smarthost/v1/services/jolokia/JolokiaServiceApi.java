/*
 * Marker API for the Jolokia service, adding nothing to PlatformServiceApi.
 */
package com.caldanix.g2s.smarthost.v1.services.jolokia;

import com.caldanix.gsa.common.services.PlatformServiceApi;

public interface JolokiaServiceApi extends PlatformServiceApi {

}
