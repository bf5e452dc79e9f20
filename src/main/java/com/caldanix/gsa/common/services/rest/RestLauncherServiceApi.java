package com.caldanix.gsa.common.services.rest;

import com.caldanix.gsa.common.services.PlatformServiceApi;

/**
 * Makes REST client proxies for resource interfaces.
 */
public interface RestLauncherServiceApi extends PlatformServiceApi {

    /**
     * Makes a client proxy.
     *
     * @param <T> the resource interface
     * @param config what the client is made of
     * @return the proxy; calling it sends the requests
     */
    <T> T createClient(RestLauncherClientConfig<T> config);
}
