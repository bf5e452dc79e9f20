package dr.client.services.mediadisplay;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.net.URL;

/**
 * The media display service configuration implementation.
 *
 */
public class MediaDisplayServiceConfig extends G2sPlatformServiceConfig
{
    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // ATTRIBUTES
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /** File name of the 'Hide Content' script. */
    private String hideContentScriptFileName;
    /** The URL used to connect to the remote control endpoint. */
    private URL remoteHostUrl;
    /** File name of the 'Show Content' script. */
    private String showContentScriptFileName;


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // CONSTRUCTORS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * Instantiates this class instance.
     *
     * @param config the G2S platform service config implementation.
     */
    public MediaDisplayServiceConfig(final G2sPlatformServiceConfig config)  {
        // Copies the base settings only; the URL and both script names stay null with this
        // constructor.
        super(config);
    }
    /**
     * Instantiates this class instance.
     *
     * @param schemaVersion the schema version.
     * @param hostId the host ID.
     * @param remoteHostUrl the URL of the remote control endpoint.
     * @param showContentScriptFileName the name of the script used for showing content.
     * @param hideContentScriptFileName the name of the script used for hiding content.
     */
    public MediaDisplayServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final URL remoteHostUrl, final String showContentScriptFileName, final String hideContentScriptFileName)  {
        // Service class, display name and short name are fixed here; the caller supplies host, URL
        // and both script names.
        super(schemaVersion, MediaDisplayService.class, "Media Display", "media-display", hostId);

        // Stored as given; no null check is made on the URL or the script names.
        this.remoteHostUrl = remoteHostUrl;
        this.showContentScriptFileName = showContentScriptFileName;
        this.hideContentScriptFileName = hideContentScriptFileName;
    }
    /**
     * Instantiates this class instance.
     *
     * @param hostId the host ID.
     * @param pd the platform service definition implementation used to define this service instance.
     */
    public MediaDisplayServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition pd)  {
        // Built from a platform service definition; the URL and script names are not set and stay
        // null.
        super(hostId, pd);
    }


    // ****************************************************************************************************************
    // ****************************************************************************************************************
    // METHODS
    // ****************************************************************************************************************
    // ****************************************************************************************************************

    /**
     * Returns the file name of the hide content execution script.
     *
     * @return the file name of the hide content execution script.
     */
    public String getHideContentScriptFileName() {
        // Passed to the remote control service as the file name to run; null if the chosen
        // constructor did not set it.
        return hideContentScriptFileName;
    }
    /**
     * Returns the URL of the remote control endpoint server.
     *
     * @return the URL of the remote control endpoint server.
     */
    public URL getRemoteHostUrl()  {
        // Read once in MediaDisplayService.init to build the client; null for the constructors
        // that do not take it.
        return remoteHostUrl;
    }
    /**
     * Returns the file name of the show content execution script.
     *
     * @return the file name of the show content execution script.
     */
    public String getShowContentScriptFileName() {
        // Used by showContent as the script file name; null unless the five-argument constructor
        // was used.
        return showContentScriptFileName;
    }
}
