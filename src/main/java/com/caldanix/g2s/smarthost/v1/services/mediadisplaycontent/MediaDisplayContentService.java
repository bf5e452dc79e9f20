/*
 * Publishes a content directory under the application root over HTTP once the service starts. The
 * constructor only builds the API object, which has no operations. The work happens in init: it
 * runs the base init first, then reads the configured URIs. For each http one, it hands the HTTP
 * hosting service three things: a base URL cut down to protocol, host and port; the directory; and
 * the path /RGS/MediaDisplayContent.
 */
package com.caldanix.g2s.smarthost.v1.services.mediadisplaycontent;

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

@PlatformServiceDependency( dependentServices = {
                TransportServiceConfig.class
})
public final class MediaDisplayContentService
                extends PlatformService<MediaDisplayContentServiceConfig, MediaDisplayContentServiceApi> {

        private final MediaDisplayContentServiceApiImpl api;

        @ClassUtil.NewInstanceConstructor
        public MediaDisplayContentService( final MediaDisplayContentServiceConfig config ) {
                super(config);

                api = new MediaDisplayContentServiceApiImpl();
        }

        @Override
        public MediaDisplayContentServiceApi getApi() {
                return api;
        }

        @Override
        public void init() {
                super.init();

                /*
                 * Publish the media display content directory over http for each configured http uri
                 */
                final HttpHostingServiceApi httpApi = PlatformServicesManagerFactoryImpl.getServiceApi(HttpHostingServiceApi.class).get();

                final MediaDisplayContentServiceConfig config = getConfig();

                // Each configured URI leads to its own publish call, so two URIs on the same host
                // and port both call publish with identical arguments.
                for( final URI hostUri : config.getUris() ) {
                        final URL url = UrlUtil.newInstance(hostUri);
                        // Only the http protocol passes; an https URI, for example, is skipped
                        // without any log.
                        if( !url.getProtocol().equals("http") ) {
                                continue;
                        }

                        // Path and query are dropped so publishing is keyed on protocol, host and
                        // port alone. If the URI gives no port, the protocol's default port is used.
                        final URL baseUrl = UrlUtil.newInstance(url.getProtocol() + "://" + url.getHost() + ":" + (url.getPort() != -1 ? url.getPort() : url.getDefaultPort()));
                        final String webapp = UberEnvironment.getRootDirectory() + File.separator + "webapps/RGS/MediaDisplayContent";

                        httpApi.publish(baseUrl, webapp, "/RGS/MediaDisplayContent");
                }
        }

        // Carries no operations of its own; getApi returns the one instance made in the
        // constructor.
        private class MediaDisplayContentServiceApiImpl extends PlatformServiceApiSkeleton
                        implements MediaDisplayContentServiceApi {
                MediaDisplayContentServiceApiImpl() {
                        // Empty
                }
        }

}
