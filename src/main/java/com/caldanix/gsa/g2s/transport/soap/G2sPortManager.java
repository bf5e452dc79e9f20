package com.caldanix.gsa.g2s.transport.soap;

import com.caldanix.gsa.common.cxf.PortManagerSkeleton;
import com.gamingstandards.wsdl.g2s.v1_0.G2SMessagePortType;

import java.net.URL;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;

/**
 * Makes and keeps G2S message ports (SOAP clients) per peer URL.
 *
 * @param <T> the port type
 */
public class G2sPortManager<T extends G2SMessagePortType> extends PortManagerSkeleton<T> {

    /** The default time allowed to connect, in milliseconds. */
    public static final long DEFAULT_CONNECTION_TIMEOUT = 5000L;

    /** The default time allowed for the g2sAck, in milliseconds. */
    public static final long DEFAULT_RECEIVE_TIMEOUT = 5000L;

    /**
     * A manager with the default timeouts.
     */
    public G2sPortManager() {
        // Both default to 5000 ms: five seconds to connect, then five more for the g2sAck.
        this(DEFAULT_CONNECTION_TIMEOUT, DEFAULT_RECEIVE_TIMEOUT);
    }

    /**
     * A manager.
     *
     * @param connectionTimeout the time allowed to connect, in milliseconds
     * @param receiveTimeout the time allowed for the g2sAck, in milliseconds
     */
    public G2sPortManager(final long connectionTimeout, final long receiveTimeout) {
        super(connectionTimeout, receiveTimeout);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T createPort(final URL url) {
        final JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
        factory.setServiceClass(G2SMessagePortType.class);
        // The base manager keeps ports per URL, so each peer URL gets its own proxy posting to
        // that URL's external form.
        factory.setAddress(url.toExternalForm());
        return (T) factory.create();
    }
}
