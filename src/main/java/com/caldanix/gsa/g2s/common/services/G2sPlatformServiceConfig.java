package com.caldanix.gsa.g2s.common.services;

import com.caldanix.gsa.common.services.PlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

/**
 * The settings of a platform service that works for a G2S host: the host id, the G2S schema
 * version and the time to live of the messages it sends. In a config file the schema version and
 * time to live are the {@code schema-version} and {@code time-to-live} attributes of the
 * {@code <service>} element.
 */
public class G2sPlatformServiceConfig extends PlatformServiceConfig {

    /** The time to live, in milliseconds, when none is given. */
    public static final long DEFAULT_TIME_TO_LIVE = 30000L;

    private final G2SSchemaVersion schemaVersion;

    private final HostId hostId;

    private final long timeToLive;

    /**
     * Creates a config in code.
     *
     * @param schemaVersion the G2S schema version
     * @param platformServiceClass the service class
     * @param title the title
     * @param loggerTitle the logger title
     * @param hostId the host
     */
    @SuppressWarnings("rawtypes")
    public G2sPlatformServiceConfig(final G2SSchemaVersion schemaVersion, final Class platformServiceClass,
            final String title, final String loggerTitle, final HostId hostId) {
        // The time to live defaults to 30000 ms, that is 30 seconds.
        this(schemaVersion, platformServiceClass, title, loggerTitle, hostId, DEFAULT_TIME_TO_LIVE);
    }

    /**
     * Creates a config in code.
     *
     * @param schemaVersion the G2S schema version
     * @param platformServiceClass the service class
     * @param title the title
     * @param loggerTitle the logger title
     * @param hostId the host
     * @param timeToLive the time to live of sent messages, in milliseconds
     */
    @SuppressWarnings("rawtypes")
    public G2sPlatformServiceConfig(final G2SSchemaVersion schemaVersion, final Class platformServiceClass,
            final String title, final String loggerTitle, final HostId hostId, final long timeToLive) {
        super(platformServiceClass, title, loggerTitle);
        // A null schema version becomes the default version.
        this.schemaVersion = (schemaVersion == null) ? G2SSchemaVersion.getDefault() : schemaVersion;
        // Stored as given, null included; unlike the definition constructor, there is no fallback
        // here.
        this.hostId = hostId;
        this.timeToLive = timeToLive;
    }

    /**
     * Copies a config.
     *
     * @param config the config
     */
    public G2sPlatformServiceConfig(final G2sPlatformServiceConfig config) {
        super(config);
        this.schemaVersion = config.schemaVersion;
        this.hostId = config.hostId;
        this.timeToLive = config.timeToLive;
    }

    /**
     * Creates a config from a definition read from a config file.
     *
     * @param hostId the host
     * @param definition the definition
     */
    public G2sPlatformServiceConfig(final HostId hostId, final G2sPlatformServiceDefinition definition) {
        super(definition);
        // A host passed in takes precedence over the host the definition was bound to.
        this.hostId = (hostId == null) ? definition.getHostId() : hostId;
        final Element element = definition.getPlatformServiceElement();
        // Without a service element, both the schema version and the time to live take their
        // defaults.
        if (element == null) {
            this.schemaVersion = G2SSchemaVersion.getDefault();
            this.timeToLive = DEFAULT_TIME_TO_LIVE;
        } else {
            // An absent or empty schema-version attribute means the default version. Any other
            // text goes through G2SSchemaVersion.getInstance.
            final String version = W3CUtils.getAttributeXXX(element, "schema-version", "");
            this.schemaVersion = version.isEmpty() ? G2SSchemaVersion.getDefault() : G2SSchemaVersion.getInstance(version);
            // An absent time-to-live attribute gives 30000 ms.
            this.timeToLive = W3CUtils.getAttributeXXX(element, "time-to-live", DEFAULT_TIME_TO_LIVE);
        }
    }

    /**
     * Gets the host.
     *
     * @return the host id
     */
    public HostId getHostId() {
        return this.hostId;
    }

    /**
     * Gets the G2S schema version.
     *
     * @return the schema version
     */
    public G2SSchemaVersion getSchemaVersion() {
        return this.schemaVersion;
    }

    /**
     * Gets the time to live of sent messages.
     *
     * @return the time to live, in milliseconds
     */
    public long getTimeToLive() {
        return this.timeToLive;
    }

    @Override
    protected void addCommonXmlAttributes(final XmlContentBuilder.XElement element) {
        // Both attributes are always written, defaults included, under the names the definition
        // constructor reads.
        element.addAttribute("schema-version", this.schemaVersion.getFacet());
        element.addAttribute("time-to-live", this.timeToLive);
    }
}
