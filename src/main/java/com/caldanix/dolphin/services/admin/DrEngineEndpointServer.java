/*
 * Hosts the DR engine REST interface on localhost at the configured engine port, serving calls
 * through a DrEngineEndpointServiceImpl backed by the admin service API. init must run before
 * start or shutdown, because it creates the server that both use.
 */
package com.caldanix.dolphin.services.admin;

import com.caldanix.dolphin.apis.DrEngineEndpointService;
import com.caldanix.rge.endpoints.RgeServer;

import org.apache.cxf.endpoint.Server;

import uber.network.server.core.utils.JaxRsServerUtil;
import uber.prime.logger.LoggerProvider;

public class DrEngineEndpointServer extends LoggerProvider implements RgeServer {

    private final DrAdminServiceApi source;

    private Server server;

    public DrEngineEndpointServer(final DrAdminServiceApi source) {
        super(DrEngineEndpointServer.class, "dr-admin-engine-server");
        this.source = source;
    }

    public void init() {
        final DrEngineEndpointServiceImpl impl = new DrEngineEndpointServiceImpl(source);

        final DrAdminServiceConfig config = source.getConfig();

        this.server = JaxRsServerUtil.createServer(
                                                   DrEngineEndpointService.class,
                                                   impl,
                                                   false,
                                                   "http://localhost:" + config.getEnginePort(),
                                                   "DR Engine REST Interface");
    }

    /**
     * Stop errors are logged rather than thrown, so the caller's shutdown sequence continues.
     */
    @Override
    public void shutdown() {
        try {
            server.stop();

        } catch (final Exception x) {
            errorf(x, "Error stopping Jetty server.");
        }

    }

    public void start() {
        server.start();
    }
}
