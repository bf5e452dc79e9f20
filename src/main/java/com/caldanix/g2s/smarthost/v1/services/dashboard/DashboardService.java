/*
 * Registers a dashboard platform service that has no operations of its own: the constructor makes
 * one empty API object and one stats MXBean, and getApi and createMBean return those same two
 * instances for the life of the service. Both are inner classes, so each stays bound to the
 * service instance that created it.
 */
package com.caldanix.g2s.smarthost.v1.services.dashboard;

import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceMXBeanSkeleton;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;

import java.util.List;

import uber.prime.types.jmx.UberJMXObject;
import uber.prime.utils.ClassUtil;

public final class DashboardService extends
        G2sPlatformService<DashboardServiceConfig, DashboardServiceApi> {
    /**
     * Built with DashboardService.this so the MXBean skeleton reports on the enclosing service
     * instance.
     */
    public class DashboardServiceStatsMXBeanImpl extends
            PlatformServiceMXBeanSkeleton<DashboardService>
            implements DashboardServiceStatsMXBean {
        DashboardServiceStatsMXBeanImpl() {
            super(DashboardService.this);
        }

        /**
         * Returns null rather than an empty list, so code that walks child beans must handle null.
         */
        public List<UberJMXObject> getChildBeans() {
            return null;
        }

        public String toDisplayable() {
            return "DashboardServiceStatsMXBeanImpl";
        }
    }

    private class DashboardServiceApiImpl extends PlatformServiceApiSkeleton
            implements DashboardServiceApi {
        DashboardServiceApiImpl() {
        }
    }

    private final DashboardServiceApiImpl api;
    private final DashboardServiceStatsMXBeanImpl stats;

    @ClassUtil.NewInstanceConstructor
    public DashboardService(final DashboardServiceConfig config) {
        super(config);
        api = new DashboardServiceApiImpl();
        stats = new DashboardServiceStatsMXBeanImpl();
    }

    public UberJMXObject createMBean() {
        return stats;
    }

    @Override
    public DashboardServiceApi getApi() {
        return api;
    }

    @Override
    public String toString() {
        return "DashboardService";
    }
}
