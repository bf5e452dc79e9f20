/*
 * Wraps the raw socket business logic as a platform service. The framework builds the service from
 * a config and calls createBusinessLogic to get the worker. Callers reach it through the API
 * object that getApi returns. Each API call is null-checked and then placed on the business
 * logic's queue, so the caller does not wait on the socket write.
 */
package com.caldanix.dolphin.services.rsc;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;

import uber.prime.types.JsonContent;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.ValidateUtils;

/**
 * The platform service that sends messages to a raw socket host.
 */
public final class RawSocketClientService extends G2sPlatformService<RawSocketClientServiceConfig, RawSocketClientServiceApi> {
    private final RawSocketClientServiceApiImpl api;
    /**
     * This field is assigned only in createBusinessLogic, so sendMessage depends on that method
     * having run first.
     */
    private RawSocketClientBusinessLogic bl;

    /**
     * Instantiates a new raw socket client service.
     *
     * @param config the config
     */
    @ClassUtil.NewInstanceConstructor
    public RawSocketClientService(final RawSocketClientServiceConfig config) {
        super(config);

        this.api = new RawSocketClientServiceApiImpl();

        infof("Raw Socket Client Service");
        infof("    Enabled    : %s", getConfig().isEnabled());
        infof("    System     : %s", getConfig().getRawSocketHost());
        infof("    Port Number: %d", getConfig().getRawSocketPortNumber());
    }

    @Override
    public RawSocketClientServiceApi getApi() {
        return api;
    }

    @Override
    protected PlatformService.PlatformServiceBusinessLogic createBusinessLogic() {
        bl = new RawSocketClientBusinessLogic(getConfig());
        return bl;
    }

    void sendMessage(final JsonContent content) {
        // Rejects null here, so a null message never reaches the bounded queue.
        ValidateUtils.notNull(content, "Content cannot be null");

        bl.sendMessage(content);
    }

    /**
     * It is an inner class so the API call can reach the enclosing service, and through it the bl
     * field, via RawSocketClientService.this.
     */
    private class RawSocketClientServiceApiImpl extends PlatformServiceApiSkeleton implements RawSocketClientServiceApi {
        @Override
        public void sendMessage(final JsonContent content) {
            RawSocketClientService.this.sendMessage(content);
        }
    }
}
