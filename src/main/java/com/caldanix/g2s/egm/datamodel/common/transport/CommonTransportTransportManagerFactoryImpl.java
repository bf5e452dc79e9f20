/*
 * A factory instance creates its transport manager while it is constructed and hands back that
 * same instance from every call. All transports obtained through one factory therefore share one
 * host map.
 */
package com.caldanix.g2s.egm.datamodel.common.transport;

import com.caldanix.g2s.egm.datamodel.engine.transport.TransportManager;
import com.caldanix.g2s.egm.datamodel.engine.transport.TransportManagerFactory;

import uber.prime.utils.ClassUtil;

/**
 * Simple wrapper to provide a {@link TransportManagerFactory} backed by a single
 * {@link CommonTransportTransportManagerImpl}.
 */
public final class CommonTransportTransportManagerFactoryImpl implements TransportManagerFactory {

    @ClassUtil.NewInstanceConstructor
    public CommonTransportTransportManagerFactoryImpl() {}

    /**
     * Created once per factory instance, not once per call.
     */
    private final TransportManager transportManager = new CommonTransportTransportManagerImpl();

    @Override
    public TransportManager getTransportManager() {
        return transportManager;
    }

    @Override
    public String toString() {
        return "CommonTransportTransportManagerFactoryImpl()";
    }

}
