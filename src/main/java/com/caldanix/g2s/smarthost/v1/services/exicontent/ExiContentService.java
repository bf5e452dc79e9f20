/*
 * Publishes the local conf/exi directory over HTTP for each configured host URI when the service
 * starts. init looks up the HTTP hosting service API and skips each URI whose protocol is not
 * http. It reduces each remaining URI to protocol, host and port and publishes the directory
 * there. The service's own API adds nothing beyond the skeleton, and the annotation declares a
 * dependency on the transport service.
 */
package com.caldanix.g2s.smarthost.v1.services.exicontent;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.services.PlatformServiceDependency;
import com.caldanix.gsa.common.services.PlatformServicesManagerFactoryImpl;
import com.caldanix.gsa.common.services.http.HttpHostingServiceApi;
import com.caldanix.gsa.common.services.transport.TransportServiceConfig;

import java.io.File;
import java.net.URI;
import java.net.URL;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.UberEnvironment;
import uber.prime.utils.UrlUtil;

@PlatformServiceDependency(dependentServices = TransportServiceConfig.class)
public final class ExiContentService extends PlatformService<ExiContentServiceConfig, ExiContentServiceApi> {

    private class ExiContentServiceApiImpl extends PlatformServiceApiSkeleton implements ExiContentServiceApi {}

    private final ExiContentServiceApiImpl api = new ExiContentServiceApiImpl();

    @ClassUtil.NewInstanceConstructor
    public ExiContentService(final ExiContentServiceConfig config) {
        super(config);
    }

    @Override
    public ExiContentServiceApi getApi() {
        return this.api;
    }

    @Override
    public void init() {
        super.init();

        HttpHostingServiceApi httpApi = PlatformServicesManagerFactoryImpl.getServiceApi(HttpHostingServiceApi.class).get();
        for (URI hostUri : this.getConfig().getUris()) {
            URL url = UrlUtil.newInstance(hostUri);

            // Only plain http URIs are published; https and other schemes are skipped.
            if ( !url.getProtocol().equals("http")) {
                continue;
            }

            // Publish the conf/exi directory under /RGS/exi on the host's base URL.
            URL baseUrl = UrlUtil.newInstance(url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() != -1 ? url.getPort() : url.getDefaultPort()));
            String webapp = UberEnvironment.getRootDirectory() + File.separator + "conf/exi";
            String target = "/RGS/exi";
            httpApi.publish(baseUrl, webapp, target);
        }

    }
}
