package com.caldanix.rge.platform.services.transcript;

import com.caldanix.gsa.common.services.PlatformServiceApi;

/**
 * The RgeTranscript Service API interface.
 */
public interface RgeRestTranscript2ServiceApi extends PlatformServiceApi {
}
