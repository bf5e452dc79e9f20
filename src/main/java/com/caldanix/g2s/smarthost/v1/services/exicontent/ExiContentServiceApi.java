/*
 * Marker API for the EXI content service; it declares no methods of its own.
 */
package com.caldanix.g2s.smarthost.v1.services.exicontent;

import com.caldanix.gsa.common.services.PlatformServiceApi;

public interface ExiContentServiceApi extends PlatformServiceApi {
}
