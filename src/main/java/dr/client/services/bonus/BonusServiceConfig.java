package dr.client.services.bonus;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.net.URL;

/**
 * The bonus service configuration implementation.
 *
 */
public class BonusServiceConfig extends G2sPlatformServiceConfig
{
    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // ATTRIBUTES
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /** The URL used to connect to the RGE endpoint. */
    private final URL remoteHostUrl;


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // CONSTRUCTORS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * Instantiates this class instance.
     *
     * @param schemaVersion the schema version.
     * @param hostId the host ID.
     * @param remoteHostUrl the URL of the remote RGE endpoint.
     */
    public BonusServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final URL remoteHostUrl)  {
        // The service class, display name and short name are fixed here; only the schema version,
        // host ID and URL come from the caller.
        super(schemaVersion, BonusService.class, "Bonus Service", "bonus-service", hostId);

        // Not checked for null here; BonusService.init passes it on to build the REST client.
        this.remoteHostUrl = remoteHostUrl;
    }


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // METHODS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * Returns the URL of the remote RGE endpoint server.
     *
     * @return the URL of the remote RGE endpoint server.
     */
    public URL getRemoteHostUrl()  {
        // Read in BonusService.init, so a change after init has no effect on the client already
        // built.
        return remoteHostUrl;
    }
}
