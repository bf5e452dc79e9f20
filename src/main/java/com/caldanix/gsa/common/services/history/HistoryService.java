package com.caldanix.gsa.common.services.history;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;

import uber.prime.utils.ClassUtil;

/**
 * The history service of the scope. Its API has no operations: the service only takes its place in the
 * start order of the services.
 */
public class HistoryService extends PlatformService<HistoryServiceConfig, HistoryServiceApi> {

    /**
     * Adds nothing to the skeleton, because the history API has no operations.
     */
    private final class HistoryServiceApiImpl extends PlatformServiceApiSkeleton implements HistoryServiceApi {
    }

    /**
     * Null until init has run. Volatile so other threads see the instance init sets.
     */
    private volatile HistoryServiceApi api;

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public HistoryService(final HistoryServiceConfig config) {
        super(config);
    }

    @Override
    public HistoryServiceApi getApi() {
        return this.api;
    }

    @Override
    public void init() {
        super.init();
        // Created only after the base init completes.
        this.api = new HistoryServiceApiImpl();
    }
}
