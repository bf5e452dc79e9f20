package com.caldanix.gsa.common.cxf;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.ws.BindingProvider;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;

/**
 * Makes and keeps client ports (JAX-WS proxies) per remote URL, each aimed at its URL and given the
 * connection and receive timeouts of the manager.
 *
 * @param <T> the port type
 */
public abstract class PortManagerSkeleton<T> {

    private final long connectionTimeout;

    /**
     * Keyed by the external form of the URL, so two URL objects with the same text share one port.
     * The concurrent map lets several threads ask for ports at once.
     */
    private final Map<String, T> ports = new ConcurrentHashMap<>();

    private final long receiveTimeout;

    /**
     * Creates the manager.
     *
     * @param connectionTimeout the time allowed to connect, in milliseconds
     * @param receiveTimeout the time allowed for the answer, in milliseconds
     */
    protected PortManagerSkeleton(final long connectionTimeout, final long receiveTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.receiveTimeout = receiveTimeout;
    }

    /**
     * Gets the port for a remote URL.
     *
     * @param url the remote URL
     * @param newPort true for a new port, false to reuse the one kept for the URL
     * @return the port, aimed at the URL
     */
    public T getPort(final URL url, final boolean newPort) {
        if (newPort) {
            return configure(createPort(url), url);
        }
        // computeIfAbsent makes and configures at most one port per key. A port made with newPort
        // true is never kept and does not replace the kept one.
        return this.ports.computeIfAbsent(url.toExternalForm(), k -> configure(createPort(url), url));
    }

    /**
     * Forgets the port kept for a URL, e.g. after the peer changed.
     *
     * @param url the remote URL
     */
    public void removePort(final URL url) {
        this.ports.remove(url.toExternalForm());
    }

    /**
     * Gets the connection timeout.
     *
     * @return the timeout, in milliseconds
     */
    public long getConnectionTimeout() {
        return this.connectionTimeout;
    }

    /**
     * Gets the receive timeout.
     *
     * @return the timeout, in milliseconds
     */
    public long getReceiveTimeout() {
        return this.receiveTimeout;
    }

    /**
     * Makes a new port; the manager then aims it at the URL and sets its timeouts.
     *
     * @param url the remote URL
     * @return the port
     */
    protected abstract T createPort(URL url);

    /**
     * The port must be a CXF JAX-WS proxy, or the casts to BindingProvider and HTTPConduit fail.
     */
    private T configure(final T port, final URL url) {
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url.toExternalForm());
        final Client client = ClientProxy.getClient(port);
        final HTTPConduit conduit = (HTTPConduit) client.getConduit();
        // A new policy replaces any client policy the conduit had. In CXF a timeout of 0 waits
        // without limit. With chunking off, requests are sent with a Content-Length.
        final HTTPClientPolicy policy = new HTTPClientPolicy();
        policy.setConnectionTimeout(this.connectionTimeout);
        policy.setReceiveTimeout(this.receiveTimeout);
        policy.setAllowChunking(false);
        conduit.setClient(policy);
        return port;
    }
}
