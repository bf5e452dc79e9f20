package com.caldanix.gsa.common.services.rest;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;

import org.apache.cxf.jaxrs.client.JAXRSClientFactoryBean;
import org.apache.cxf.jaxrs.client.WebClient;

import uber.prime.utils.ClassUtil;

/**
 * Makes CXF JAX-RS client proxies for the resource interfaces other services call.
 */
public class RestLauncherService extends PlatformService<RestLauncherServiceConfig, RestLauncherServiceApi> {

    private final class RestLauncherServiceApiImpl extends PlatformServiceApiSkeleton implements RestLauncherServiceApi {

        @Override
        public <T> T createClient(final RestLauncherClientConfig<T> config) {
            return RestLauncherService.this.createClient(config);
        }
    }

    /**
     * Set in init() and read by other threads through getApi(); volatile so they see the value
     * once it is set.
     */
    private volatile RestLauncherServiceApi api;

    /**
     * Creates the service.
     *
     * @param config its config
     */
    @ClassUtil.NewInstanceConstructor
    public RestLauncherService(final RestLauncherServiceConfig config) {
        super(config);
    }

    @Override
    public RestLauncherServiceApi getApi() {
        // Returns null until init() has run.
        return this.api;
    }

    @Override
    public void init() {
        super.init();
        this.api = new RestLauncherServiceApiImpl();
    }

    <T> T createClient(final RestLauncherClientConfig<T> config) {
        final JAXRSClientFactoryBean factory = new JAXRSClientFactoryBean();
        factory.setAddress(config.getAddress().toExternalForm());
        factory.setServiceClass(config.getServiceClass());
        // Appended after any interceptors the factory already has, in the order of the config's
        // lists.
        factory.getInInterceptors().addAll(config.getInInterceptors());
        factory.getOutInterceptors().addAll(config.getOutInterceptors());
        final T client = factory.create(config.getServiceClass());
        // Every request sent through this proxy carries these properties. A name already in the
        // request context is replaced.
        WebClient.getConfig(client).getRequestContext().putAll(config.getParameters());
        infof("REST client for %s at %s", config.getServiceClass().getSimpleName(), config.getAddress());
        return client;
    }
}
