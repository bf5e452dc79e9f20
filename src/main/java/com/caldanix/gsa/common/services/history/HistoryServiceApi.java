package com.caldanix.gsa.common.services.history;

import com.caldanix.gsa.common.services.PlatformServiceApi;

/**
 * The API of the {@link HistoryService}; no caller uses an operation of it.
 */
public interface HistoryServiceApi extends PlatformServiceApi {
}
