package com.caldanix.gsa.common.services.exi;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;

import uber.prime.utils.ClassUtil;

/**
 * The EXI service of the scope: it is started with the EXI database file it is configured with
 * and reports when that file is absent.
 */
public class ExiService extends PlatformService<ExiServiceConfig, ExiServiceApi> {

    /**
     * Empty because the API declares no operations.
     */
    private final class ExiServiceApiImpl extends PlatformServiceApiSkeleton implements ExiServiceApi {
    }

    private volatile ExiServiceApi api;

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public ExiService(final ExiServiceConfig config) {
        super(config);
    }

    @Override
    public ExiServiceApi getApi() {
        return this.api;
    }

    @Override
    public void init() {
        super.init();
        // A missing file, or a path naming a directory, only logs a warning; init continues and
        // the API is still created.
        if (!getConfig().getDatabaseFile().isFile()) {
            warnf("EXI database %s does not exist", getConfig().getDatabaseFile());
        }
        this.api = new ExiServiceApiImpl();
    }
}
