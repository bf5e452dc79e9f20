package com.caldanix.g2s.smarthost.v1.services.mediadisplaycontent;

import com.caldanix.gsa.common.services.PlatformServiceApi;

/**
 * Marker api with no operations; it only lets the service be looked up by type.
 */
public interface MediaDisplayContentServiceApi extends PlatformServiceApi {

	// No operations, the api of MediaDisplayContentService
}
