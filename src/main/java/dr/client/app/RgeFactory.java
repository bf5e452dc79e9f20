/*
 * Creates the client's RestServer from the DrContext given at startup.
 */
package dr.client.app;

import dr.client.rest.RestServer;

public interface RgeFactory {
    RestServer createServer(DrContext context);
}
