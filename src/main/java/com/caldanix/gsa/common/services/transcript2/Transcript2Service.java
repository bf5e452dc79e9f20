package com.caldanix.gsa.common.services.transcript2;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.transcript2.engine.Transcript2EngineImplFacade;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;

import uber.prime.utils.ClassUtil;

/**
 * Starts the transcript engine with its config when the platform starts, and stops it at
 * shutdown.
 */
public class Transcript2Service extends G2sPlatformService<Transcript2ServiceConfig, PlatformServiceApi> {

    private final PlatformServiceApi api = new PlatformServiceApiSkeleton() {
    };

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public Transcript2Service(final Transcript2ServiceConfig config) {
        super(config);
    }

    @Override
    public PlatformServiceApi getApi() {
        return this.api;
    }

    @Override
    public void init() {
        super.init();
        // The engine is started after the base init and only when enabled. A disabled service is
        // registered but does nothing.
        if (getConfig().isEnabled()) {
            Transcript2EngineImplFacade.start(getConfig().getSchemaVersion(), getConfig().getEngineConfig());
        }
    }

    @Override
    public void shutdown() {
        // Uses the same flag as init(), so only an engine this service started is shut down. It is
        // stopped before the base shutdown.
        if (getConfig().isEnabled()) {
            Transcript2EngineImplFacade.shutdown();
        }
        super.shutdown();
    }
}
