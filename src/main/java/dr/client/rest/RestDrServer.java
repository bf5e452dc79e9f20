package dr.client.rest;

import com.caldanix.dolphin.apis.DrSystemEndpointService;

import dr.client.app.DrContext;
import dr.client.util.CxfServer;

/**
 * The class below provides the implementation used to manage the CXF-based server for
 * the RGE implementation of the driver.  This class will marshal RGE-based callbacks for
 * messages sent by the game engine for various messages.
 * <p>
 * The server is encapsulated within a custom class in order to better organize the code.
 *
 */
public class RestDrServer implements RestServer
{
    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // ATTRIBUTES
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /** The context used to store the driver state. */
    private final DrContext context;
    /** The CXF server instance. */
    private CxfServer<DrSystemEndpointService> server;


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // CONSTRUCTORS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * Primary constructor for this server instance.
     *
     * @param context the context used to store the driver state.
     */
    public RestDrServer(final DrContext context)  {
        // Only keeps the context; the CXF server is built in init, not here.
        super();
        this.context = context;
    }


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // METHODS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * Initializes this implementation instance.
     */
    @Override
    public void init() {
        // Create the RGE Client instance and wrap it within a CXF server instance that
        // will start the web service.
        server = new CxfServer<DrSystemEndpointService>(context.getServerUrl(),
            DrSystemEndpointService.class, new RestDrClientImpl(context));

        // The endpoint starts answering calls once this runs; before init, shutdown has nothing to
        // stop.
        server.initialize();
    }

    /**
     * Shuts down this implementation instance.
     */
    @Override
    public void shutdown() {
        // If the CXF server managed by this class has not been created, exit.
        if (server != null) {
            // Guard covers shutdown before init; calling shutdown twice reaches this call twice,
            // since server is never cleared.
            server.shutdown();
        }
    }
}
