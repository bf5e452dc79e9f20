package com.caldanix.gsa.common.services.history;

import com.caldanix.gsa.common.services.PlatformServiceApi;

/**
 * The API of the {@link HistoryService}; it has no operations.
 */
public interface HistoryServiceApi extends PlatformServiceApi {
}
