/*
 * API type for the Transcript1 service; it declares no methods.
 */
package com.caldanix.g2s.smarthost.v1.services.transcript1;

import com.caldanix.gsa.common.services.PlatformServiceApi;

public interface Transcript1ServiceApi extends PlatformServiceApi {

}
