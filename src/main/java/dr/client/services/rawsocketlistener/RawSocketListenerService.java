/*
 * Sets up the raw socket listener as a platform service. The constructor passes the config to the
 * superclass, createBusinessLogic builds the listener logic from getConfig, and getApi returns one
 * shared API object that adds nothing to the skeleton.
 */
package dr.client.services.rawsocketlistener;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.g2s.common.services.G2sPlatformService;

import uber.prime.utils.ClassUtil;

public final class RawSocketListenerService extends G2sPlatformService<RawSocketListenerServiceConfig, RawSocketListenerServiceApi>
{
    private final RawSocketListenerServiceApiImpl api = new RawSocketListenerServiceApiImpl();

    @ClassUtil.NewInstanceConstructor
    public RawSocketListenerService(final RawSocketListenerServiceConfig config)
    {
        super(config);
    }

    @Override
    public RawSocketListenerServiceApi getApi()
    {
        return api;
    }

    @Override
    protected PlatformService.PlatformServiceBusinessLogic createBusinessLogic()
    {
        // Reads the port from the config as it stands at this call.
        return new RawSocketListenerBusinessLogic(getConfig());
    }

    /**
     * Has no body, so all API behaviour comes from PlatformServiceApiSkeleton.
     */
    private class RawSocketListenerServiceApiImpl extends PlatformServiceApiSkeleton implements RawSocketListenerServiceApi
    {
    }
}
