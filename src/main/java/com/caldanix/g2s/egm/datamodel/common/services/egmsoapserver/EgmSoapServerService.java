/*
 * Runs an EGM SOAP server as a platform service. init builds the server's settings from this
 * service's config, then creates and starts the server, and only after that calls the base init.
 * shutdown stops that same server. The API it exposes adds nothing to the skeleton.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmsoapserver;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.g2s.transport.soap.EgmSoapServer;

import uber.prime.utils.ClassUtil;

public final class EgmSoapServerService
        extends PlatformService<EgmSoapServerServiceConfig, EgmSoapServerServiceApi> {

    private final EgmSoapServiceApiImpl api = new EgmSoapServiceApiImpl();
    private EgmSoapServer soapServer;


    @ClassUtil.NewInstanceConstructor
    public EgmSoapServerService(final EgmSoapServerServiceConfig config) {
        super(config);
    }


    @Override
    public EgmSoapServerServiceApi getApi() {
        return api;
    }


    @Override
    public void init() {
        // The arguments go in the order schema version, bind URL, ss bind URL, matching the three
        // config getters.
        final EgmSoapServer.EgmSoapServerConfig config = new EgmSoapServer.EgmSoapServerConfig(
                getConfig().getSchemaVersion(),
                getConfig().getBindUrl(),
                getConfig().getSsBindUrl()
        );

        // soapServer is set only here, so shutdown must come after init.
        soapServer = new EgmSoapServer(config);
        soapServer.start();

        super.init();
    }


    public void shutdown() {
        soapServer.shutdown();
    }


    private class EgmSoapServiceApiImpl
            extends PlatformServiceApiSkeleton
            implements EgmSoapServerServiceApi {

    }

}
