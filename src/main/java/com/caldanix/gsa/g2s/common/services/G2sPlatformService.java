package com.caldanix.gsa.g2s.common.services;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApi;

/**
 * A platform service that works for a G2S host.
 *
 * @param <C> the config class
 * @param <A> the API class
 */
public abstract class G2sPlatformService<C extends G2sPlatformServiceConfig, A extends PlatformServiceApi>
        extends PlatformService<C, A> {

    /**
     * Creates the service.
     *
     * @param config its config
     */
    protected G2sPlatformService(final C config) {
        super(config);
    }

    /**
     * Creates the service.
     *
     * @param config its config
     * @param source what the G2S host program offers, may be null
     */
    protected G2sPlatformService(final C config, final G2sPlatformServiceSourceBase source) {
        super(config, source);
    }

    @Override
    public G2sPlatformServiceSourceBase getSource() {
        return (G2sPlatformServiceSourceBase) super.getSource();
    }
}
