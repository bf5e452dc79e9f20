package com.caldanix.dolphin.services.dr;

import com.caldanix.dolphin.apis.DrRgeEndpointService;
import com.caldanix.rge.endpoints.RgeServer;
import com.caldanix.rge.transcript.interceptors.RestXmlInInterceptor;
import com.caldanix.rge.transcript.interceptors.RestXmlOutInterceptor;
import com.caldanix.rge.transcript.types.RgeRestEnd;

import org.apache.cxf.endpoint.Server;

import uber.network.server.core.utils.JaxRsServerUtil;
import uber.prime.logger.LoggerProvider;

/**
 * The RGE REST Server. The DR system uses this to call into the RGE.
 *
 */
public class DrRgeEndpointServer extends LoggerProvider implements RgeServer {

    private final DrSystemMonitor monitor;
    private volatile Server server;
    private final DrServiceApi source;

    /**
     * Creates a new {@link DrRgeEndpointServer} object.
     *
     * @param source The source that handles calls from the system.
     * @param monitor The monitor that keeps track of the system.
     */
    public DrRgeEndpointServer(final DrServiceApi source, final DrSystemMonitor monitor) {
        super(DrRgeEndpointServer.class, "dr-admin-engine-server");

        this.source = source;
        this.monitor = monitor;
    }

    /**
     * {@inheritDoc}
     */
    public void init() {
        // This server is passed as the handler's logger, so inbound-call messages are logged under
        // this server's logger.
        final DrRgeEndpointServiceImpl impl = new DrRgeEndpointServiceImpl(this.source, this.monitor, this);

        // The server is only created here. init must run before start or shutdown, since both use
        // this field.
        this.server = JaxRsServerUtil.createServer(DrRgeEndpointService.class,
                                                   impl,
                                                   false,
                                                   "http://0.0.0.0:" + this.source.getConfig().getEnginePort(),
                                                   new RestXmlInInterceptor(RgeRestEnd.RGE),
                                                   new RestXmlOutInterceptor(RgeRestEnd.RGE),
                                                   "Dolphine RGE REST Interface");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shutdown() {

        // Failures while stopping are logged and not rethrown, so shutdown returns normally.
        try {
            this.server.stop();
        } catch(Exception exc) {
            errorf(exc, "Error stopping Jetty server.");
        }
    }

    /**
     * {@inheritDoc}
     */
    public void start() {
        this.server.start();
    }
}
