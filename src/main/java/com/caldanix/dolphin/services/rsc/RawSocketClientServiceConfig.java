package com.caldanix.dolphin.services.rsc;

import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

/**
 * The configuration for the raw socket client services.
 */
public final class RawSocketClientServiceConfig extends G2sPlatformServiceConfig {
    private final boolean enabled;
    private final String rawSocketHost;
    private final int rawSocketPortNumber;

    /**
     * Instantiates a new raw socket client service configuration.
     *
     * @param config the config
     */
    @ClassUtil.NewInstanceConstructor
    public RawSocketClientServiceConfig(final G2sPlatformServiceConfig config) {
        super(config);

        final Element root = config.getPlatformServiceElement();
        // Attribute defaults apply when the XML omits them: disabled, port -1 and host localhost.
        // A port of -1 stops both queuing and connecting.
        this.enabled = W3CUtils.getAttribute(root, "enabled", false);
        this.rawSocketPortNumber = W3CUtils.getAttribute(root, "port", -1);
        this.rawSocketHost = W3CUtils.getAttribute(root, "host", "localhost");
    }

    /**
     * Instantiates a new raw socket client service configuration.
     *
     * @param schemaVersion the schema version
     * @param hostId the host id
     * @param enabled the enabled flag
     * @param rawSocketHost the raw socket host.
     * @param rawSocketPortNumber the raw socket port number.
     */
    public RawSocketClientServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean enabled, final String rawSocketHost,
            final int rawSocketPortNumber) {
        // Registers the service class, its display name and the short name used for this
        // configuration.
        super(schemaVersion, RawSocketClientService.class, "Raw Socket Client", "rsc", hostId);

        this.enabled = enabled;
        this.rawSocketHost = rawSocketHost;
        this.rawSocketPortNumber = rawSocketPortNumber;
    }

    /**
     * Gets the raw socket host.
     *
     * @return the raw socket host
     */
    @ClassUtil.InvokedByReflection
    public String getRawSocketHost() {
        return rawSocketHost;
    }

    /**
     * Gets the raw socket port number.
     *
     * @return the raw socket port number
     */
    @ClassUtil.InvokedByReflection
    public int getRawSocketPortNumber() {
        return rawSocketPortNumber;
    }

    /**
     * Checks if is enabled.
     *
     * @return true, if is enabled
     */
    @ClassUtil.InvokedByReflection
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement root) {
        // Writes the same attribute names the XML constructor reads, so saved configuration loads
        // back into the same values.
        root.addAttribute("enabled", enabled);
        root.addAttribute("host", rawSocketHost);
        root.addAttribute("port", rawSocketPortNumber);
    }
}
