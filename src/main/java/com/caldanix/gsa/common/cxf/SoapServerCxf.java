package com.caldanix.gsa.common.cxf;

import java.net.URI;
import java.util.Objects;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;

import uber.prime.logger.LoggerFacade;

/**
 * Serves one SOAP port (a JAX-WS annotated service interface and its implementation) at a bind URL
 * through CXF and its Jetty transport. The server owns the TCP port of its URL: shutting it down stops
 * the Jetty engine of that port.
 */
public class SoapServerCxf {

    private final String bindUrl;

    private final Class<?> serviceInterface;

    private final Object implementation;

    private Server server;

    /**
     * Prepares the server; nothing listens until {@link #start(boolean)}.
     *
     * @param bindUrl the URL to serve at, e.g. http://127.0.0.1:31101/s2s
     * @param serviceInterface the JAX-WS service endpoint interface
     * @param implementation the implementation of the interface
     */
    public SoapServerCxf(final String bindUrl, final Class<?> serviceInterface, final Object implementation) {
        this.bindUrl = Objects.requireNonNull(bindUrl, "bindUrl");
        this.serviceInterface = Objects.requireNonNull(serviceInterface, "serviceInterface");
        this.implementation = Objects.requireNonNull(implementation, "implementation");
        // Checked here, so a mismatched pair fails at construction rather than at start.
        if (!serviceInterface.isInstance(implementation)) {
            throw new IllegalArgumentException(implementation.getClass().getName() + " does not implement "
                    + serviceInterface.getName());
        }
    }

    /**
     * Gets the bind URL.
     *
     * @return the URL
     */
    public String getBindUrl() {
        return this.bindUrl;
    }

    /**
     * Tells whether the server is listening.
     *
     * @return true once started and until shut down
     */
    public synchronized boolean isStarted() {
        // Synchronized with start and shutdown, so the field is seen consistently.
        return (this.server != null) && this.server.isStarted();
    }

    /**
     * Starts listening.
     *
     * @param waitUntilStarted true to return once the port listens; false to start it in the background
     */
    public void start(final boolean waitUntilStarted) {
        if (waitUntilStarted) {
            startServer();
        } else {
            // Errors from a background start are thrown on that thread and never reach the caller.
            // As a daemon thread it does not keep the JVM running.
            final Thread t = new Thread(this::startServer, "soap-server-start-" + this.bindUrl);
            t.setDaemon(true);
            t.start();
        }
    }

    /**
     * Stops listening and shuts the service down.
     */
    public void shutdown() {
        synchronized (this) {
            if (this.server != null) {
                this.server.stop();
                this.server.destroy();
                this.server = null;
                // Releases the Jetty engine of the port so it can be bound again. URI.getPort
                // gives -1 when the URL names no port.
                JettyHTTPServerEngineFactory.destroyForPort(URI.create(this.bindUrl).getPort());
                LoggerFacade.infof("SOAP server at %s stopped", this.bindUrl);
            }
        }
        // Outside the lock, and run on every call, even when the server never started or was
        // already stopped.
        if (this.implementation instanceof SoapService) {
            ((SoapService) this.implementation).shutdown();
        }
    }

    private synchronized void startServer() {
        // A second start does nothing; the lock keeps a background start and a waiting start from
        // both creating a server.
        if (this.server != null) {
            return;
        }
        final JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
        factory.setServiceClass(this.serviceInterface);
        factory.setServiceBean(this.implementation);
        factory.setAddress(this.bindUrl);
        this.server = factory.create();
        LoggerFacade.infof("SOAP server for %s listening at %s", this.serviceInterface.getSimpleName(), this.bindUrl);
    }
}
