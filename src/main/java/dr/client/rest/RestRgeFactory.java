/*
 * Supplies the driver's server through the RgeFactory interface. Each createServer call returns a
 * new RestDrServer bound to the given context, and nothing is started here: the caller must call
 * init, which wraps a RestDrClientImpl in a CxfServer at the context's server URL, and later
 * shutdown.
 */
package dr.client.rest;

import dr.client.app.DrContext;
import dr.client.app.RgeFactory;

/**
 * The CXF-based implementation of the {@code RgeFactory} interface.
 *
 */
public class RestRgeFactory implements RgeFactory
{
    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // CONSTRUCTORS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * Public no-arguments constructor for this factory.
     */
    public RestRgeFactory()  {
        // The factory keeps no state, so one instance can create servers for any number of
        // contexts.
        super();
    }

    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // METHODS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /* (non-Javadoc)
     * @see dr.client.app.RgeFactory#createServer(dr.client.app.DrContext)
     */
    @Override
    public RestServer createServer(final DrContext context) {
        // Each call builds a fresh server, so calling it twice for one context gives two
        // independent servers.
        return new RestDrServer(context);
    }
}
