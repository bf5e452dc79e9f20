package com.caldanix.gsa.common.services.exi;

import com.caldanix.gsa.common.services.PlatformServiceApi;

/**
 * The API of the {@link ExiService}; it has no operations.
 */
public interface ExiServiceApi extends PlatformServiceApi {
}
