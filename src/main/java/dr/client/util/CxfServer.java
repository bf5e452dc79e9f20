/*
 * Hosts one JAX-RS endpoint implementation on a CXF server at a given URL. initialize creates and
 * starts the server. shutdown stops it, and does nothing if initialize has not yet run.
 */
package dr.client.util;

import java.net.URL;

import org.apache.cxf.endpoint.Server;

import uber.network.client.core.utils.JaxRsEndpoint;
import uber.network.server.core.utils.JaxRsServerUtil;

public class CxfServer<T extends JaxRsEndpoint>
{
    private final T implementation;
    private Server server;
    private final URL serverUrl;
    private final Class<T> service;

    public CxfServer(final URL serverUrl, final Class<T> service, final T implementation)
    {
        this.serverUrl = serverUrl;
        this.service = service;
        this.implementation = implementation;
    }

    public void initialize()
    {
        this.server = JaxRsServerUtil.createServer(
                service,
                this.implementation,
                false,
                this.serverUrl.toExternalForm(),
                "REST Interface [" + service.getSimpleName() + "]");
        this.server.start();
    }

    public void shutdown()
    {
        // This null check is what makes shutdown before initialize a no-op.
        if (this.server != null)
        {
            this.server.stop();
        }
    }
}
