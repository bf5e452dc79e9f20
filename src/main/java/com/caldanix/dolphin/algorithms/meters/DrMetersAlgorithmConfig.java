package com.caldanix.dolphin.algorithms.meters;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.meters.MetersAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;

/**
 * DR Meters Algorithm Configuration.
 *
 */
public class DrMetersAlgorithmConfig extends MetersAlgorithmConfig {
    /** Name of the algorithm attribute that enables relaying meters updates. */
    private static final String SEND_METERS_UPDATES = "send-meters-updates";

    /** True if meters updates should be relayed to the DR service. */
    private final boolean sendMetersUpdates;

	/**
	 * Create a new DR Meters Algorithm Configuration.
	 *
	 * @param schemaVersion
	 *            G2S schema version.
	 * @param hostId
	 *            The ID to give to the host.
	 * @param sendMetersUpdates
	 *            True to relay meters updates to the DR service.
	 */
    public DrMetersAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final boolean sendMetersUpdates) {
        // Binds the configuration to DrMetersAlgorithm; subclasses use the protected constructor
        // to name their own algorithm class.
        this(schemaVersion, DrMetersAlgorithm.class, hostId, sendMetersUpdates);
    }

    /**
     * Create a new DR Meters Algorithm Configuration.
     *
     * @param config
     *            Host algorithm configuration.
     * @throws HostAlgorithmConfig.HostAlgorithmConfigException
     *             The host algorithm configuration could not be read.
     */
    @ClassUtil.NewInstanceConstructor
    public DrMetersAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException {
        super(config);
        // The attribute is optional; when it is absent, meters updates are not relayed.
        sendMetersUpdates = getAttribute(config.getAlgorithmElement(), SEND_METERS_UPDATES, false);
    }

    /**
     * Create a new DR Meters Algorithm Configuration.
     *
     * @param schemaVersion
     *            G2S schema version.
     * @param algorithmClass
     *            Algorithm class.
     * @param hostId
     *            The ID to give to the host.
     * @param sendMetersUpdates
     *            True to relay meters updates to the DR service.
     */
    protected DrMetersAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends DrMetersAlgorithm> algorithmClass, final HostId hostId, final boolean sendMetersUpdates) {
        // The raw cast lets a DrMetersAlgorithm subclass pass where the base expects its own
        // algorithm class type.
        super(schemaVersion, (Class) algorithmClass, hostId);
        this.sendMetersUpdates = sendMetersUpdates;
    }

    /** @return true if meters updates should be relayed to the DR service. */
    public boolean isSendMetersUpdates() {
        return sendMetersUpdates;
    }

    /**
     * Add the attributes to the XML element.
     *
     * @param root
     *            XML root element.
     */
    @Override
    protected void addXmlAttributes(final XmlContentBuilder.XElement root) {
        // Writes the flag under the same attribute name that the reading constructor parses, so
        // the configuration survives a write and re-read.
        root.addAttribute(SEND_METERS_UPDATES, sendMetersUpdates);
    }

}
