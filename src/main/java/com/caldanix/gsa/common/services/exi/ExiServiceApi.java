package com.caldanix.gsa.common.services.exi;

import com.caldanix.gsa.common.services.PlatformServiceApi;

/**
 * The API of the {@link ExiService}; no caller uses an operation of it.
 */
public interface ExiServiceApi extends PlatformServiceApi {
}
