/*
 * Publishes the engine REST service on all network interfaces at the engine port read from the
 * admin service's configuration. init must run before start or shutdown, since only init creates
 * the server those methods use.
 */
package com.caldanix.rge.platform.services.admin.rest;

import com.caldanix.rge.endpoints.RgeServer;
import com.caldanix.rge.endpoints.engine.RgeEngineEndpointService;
import com.caldanix.rge.endpoints.engine.RgeEngineEndpointServiceImpl;
import com.caldanix.rge.platform.services.admin.RgeAdminServiceApi;
import com.caldanix.rge.platform.services.admin.RgeAdminServiceConfig;

import org.apache.cxf.endpoint.Server;

import uber.network.server.core.utils.JaxRsServerUtil;
import uber.prime.logger.LoggerProvider;

public class RgeEngineEndpointServer extends LoggerProvider implements RgeServer {

    private Server server;
    private final RgeAdminServiceApi<? extends RgeAdminServiceConfig> source;

    public RgeEngineEndpointServer(final RgeAdminServiceApi<? extends RgeAdminServiceConfig> source) {
        super(RgeEngineEndpointServer.class, "rge-admin-engine-server");
        this.source = source;
    }

    @Override
    public void init() {
        // The service implementation is given the same admin source, so it can read the engine
        // port configuration.
        final RgeEngineEndpointServiceImpl impl = new RgeEngineEndpointServiceImpl(this.source);
        this.server = JaxRsServerUtil.createServer(RgeEngineEndpointService.class, impl, false, "http://0.0.0.0:"
                + this.source.getConfig().getEnginePort(), "RGE Engine REST Interface");
    }

    @Override
    public void shutdown() {
        try {
            // Errors while stopping are logged rather than rethrown, so shutdown of the caller can
            // carry on.
            this.server.stop();
        } catch (final Exception e) {
            errorf(e, "Error stopping Jetty server.");
        }
    }

    @Override
    public void start() {
        this.server.start();
    }

}
