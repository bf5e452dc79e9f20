package uber.network.server.core.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.lifecycle.SingletonResourceProvider;
import org.apache.cxf.message.Message;
import org.apache.cxf.rs.security.cors.CrossOriginResourceSharingFilter;

import uber.network.client.core.utils.JaxRsEndpoint;
import uber.prime.logger.LoggerFacade;

/**
 * Publishes a {@link JaxRsEndpoint} implementation as a CXF JAX-RS server (Jetty transport).
 */
public final class JaxRsServerUtil {

    private JaxRsServerUtil() {
    }

    /**
     * Creates and starts a server for the implementation at the address.
     *
     * @param service the resource interface
     * @param implementation the object that answers the calls
     * @param cors true to answer cross-origin (CORS) requests
     * @param address the base address, e.g. "http://127.0.0.1:30601"
     * @param description a name for the server, used in logs
     */
    public static <T extends JaxRsEndpoint> Server createServer(final Class<T> service, final T implementation, final boolean cors,
            final String address, final String description) {
        return createServer(service, implementation, cors, address, null, null, description);
    }

    /**
     * As {@link #createServer(Class, JaxRsEndpoint, boolean, String, String)}, with an interceptor
     * on the inbound and one on the outbound chain (either may be null).
     */
    public static <T extends JaxRsEndpoint> Server createServer(final Class<T> service, final T implementation, final boolean cors,
            final String address, final Interceptor<? extends Message> inInterceptor, final Interceptor<? extends Message> outInterceptor,
            final String description) {
        if (service == null || implementation == null || address == null) {
            throw new IllegalArgumentException("service, implementation and address are required");
        }
        final JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        factory.setAddress(java.net.URI.create(address).getPath().isEmpty() ? address + "/" : address);
        factory.setResourceClasses(implementation.getClass());
        // A singleton provider: every request is served by this one object, so it must handle
        // concurrent calls.
        factory.setResourceProvider(implementation.getClass(), new SingletonResourceProvider(implementation));
        final List<Object> providers = new ArrayList<>();
        if (cors) {
            // The CORS filter is used with its default settings.
            providers.add(new CrossOriginResourceSharingFilter());
        }
        factory.setProviders(providers);
        if (inInterceptor != null) {
            factory.getInInterceptors().add(inInterceptor);
        }
        if (outInterceptor != null) {
            factory.getOutInterceptors().add(outInterceptor);
        }
        // Builds and starts the server; a failure to start is thrown from here.
        final Server server = factory.create();
        // Logged only after create returns, so a failed start is never reported as listening.
        LoggerFacade.infof("%s listening at %s", description, address);
        return server;
    }
}
