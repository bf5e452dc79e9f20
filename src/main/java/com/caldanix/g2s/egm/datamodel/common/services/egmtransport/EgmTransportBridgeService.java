/*
 * Platform service that hands out transport bridges for SmartEgm instances. Its init names
 * CtCommsManagerFactoryImpl in the comms manager factory property before running the base init.
 * Its API's createTransportBridge builds an EgmTransportBridgeImpl from the configured bind URLs
 * and initializes it before returning it, so each caller gets a bridge whose comms manager
 * channels are already started.
 */
package com.caldanix.g2s.egm.datamodel.common.services.egmtransport;

import com.caldanix.g2s.egm.datamodel.engine.egm.SmartEgm;
import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;

import uber.prime.utils.ClassUtil;
import uber.prime.utils.PropertiesUtil;

/**
 * Platform Service for the EGM transport bridge.
 */
public final class EgmTransportBridgeService extends PlatformService<EgmTransportBridgeServiceConfig, EgmTransportBridgeServiceApi> {

    private final EgmTransportServiceApiImpl api = new EgmTransportServiceApiImpl();


    @ClassUtil.NewInstanceConstructor
    public EgmTransportBridgeService(final EgmTransportBridgeServiceConfig config) {
        super(config);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public EgmTransportBridgeServiceApi getApi() {
        return api;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void init() {
        // The property is set on every init, before the base init runs.
        PropertiesUtil.setProperty("com.caldanix.gsa.transport.commsmanager.factory", CtCommsManagerFactoryImpl.class.getCanonicalName());
        super.init();
    }


    /**
     * Bridge a SmartEGM into the platform.
     *
     * @param egm The SmartEGM
     * @return The transport bridge.
     */
    EgmTransportBridge createTransport(final SmartEgm egm) {
        EgmTransportBridge bridge = new EgmTransportBridgeImpl(egm, getConfig().getBindUrl(), getConfig().getSsBindUrl());
        bridge.init();
        return bridge;
    }


    /**
     * Non-static so that createTransportBridge can reach the enclosing service's createTransport
     * and its config; one instance is created with each service.
     */
    private class EgmTransportServiceApiImpl extends PlatformServiceApiSkeleton implements EgmTransportBridgeServiceApi {

        EgmTransportServiceApiImpl() {
            // Nothing to do here
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public EgmTransportBridge createTransportBridge(final SmartEgm egm) {
            return createTransport(egm);
        }
    }
}
