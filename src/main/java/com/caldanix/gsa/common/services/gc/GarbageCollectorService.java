package com.caldanix.gsa.common.services.gc;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;

import uber.prime.utils.ClassUtil;

/**
 * Watches the heap: at each interval, when the used share of the maximum heap is at or above the
 * configured percentage, it asks the JVM to collect garbage.
 */
public class GarbageCollectorService extends PlatformService<GarbageCollectorServiceConfig, PlatformServiceApi> {

    /**
     * How the service decides to collect.
     */
    public enum GarbageCollectionMode {
        /** Collect when the used share of the heap reaches the percentage. */
        SIMPLE
    }

    /**
     * An empty skeleton: this service offers no operations and only runs its periodic check.
     */
    private final PlatformServiceApi api = new PlatformServiceApiSkeleton() {
    };

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public GarbageCollectorService(final GarbageCollectorServiceConfig config) {
        super(config);
    }

    @Override
    public PlatformServiceApi getApi() {
        return this.api;
    }

    @Override
    protected PlatformServiceBusinessLogic createBusinessLogic() {
        return new PlatformServiceBusinessLogic(GarbageCollectorService.class, "garbage-collector") {
            @Override
            protected void execute() throws Exception {
                // Waits at least one second whatever the config says. An interval of 200, 0 or
                // below is treated as 1000 ms.
                Thread.sleep(Math.max(getConfig().getInterval(), 1000L));
                final Runtime runtime = Runtime.getRuntime();
                final long used = runtime.totalMemory() - runtime.freeMemory();
                // Measured against the maximum heap, not the heap currently reserved. For example,
                // 600 MB used of a 1000 MB maximum gives 60.0. When the JVM has no heap limit,
                // maxMemory is Long.MAX_VALUE and the share stays near 0.
                final double percentage = 100.0 * used / runtime.maxMemory();
                // Reaching the limit exactly also triggers a collection.
                if (percentage >= getConfig().getKillPercentage()) {
                    infof("Heap %.1f%% used (limit %.1f%%), collecting garbage", percentage, getConfig().getKillPercentage());
                    // The JVM may treat this only as a request.
                    System.gc();
                }
            }
        };
    }
}
