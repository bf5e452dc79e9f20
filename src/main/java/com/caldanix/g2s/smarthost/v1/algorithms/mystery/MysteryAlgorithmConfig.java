package com.caldanix.g2s.smarthost.v1.algorithms.mystery;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

/**
 * Mystery Algorithm configuration class. Provides configuration data for the MysteryAlgorithm.
 */
public class MysteryAlgorithmConfig extends HostAlgorithmConfig {

    /**
     * Milliseconds, since BusinessLogic passes it to Thread.sleep: 30000 is a 30 second pause
     * between rounds.
     */
    private static final long DEFAULT_INTERVAL = 30000;

    private final long interval;


    /**
     * Constructor.
     *
     * @param schemaVersion the G2S schema version
     * @param hostId        the host ID
     */
    public MysteryAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        this(schemaVersion, MysteryAlgorithm.class, hostId);
    }

    /**
     * Constructor.
     *
     * @param config the host algorithm configuration
     * @throws HostAlgorithmConfigException if unable to read the configuration
     */
    @ClassUtil.NewInstanceConstructor
    public MysteryAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        // Reads the optional "interval" attribute of the algorithm element, falling back to 30000
        // when it is absent.
        super(config);

        interval = getAttribute(config.getAlgorithmElement(), "interval", DEFAULT_INTERVAL);
    }

    /**
     * Constructor.
     *
     * @param schemaVersion  the G2S schema version
     * @param algorithmClass the smart host algorithm class
     * @param hostId         the host ID
     */
    protected MysteryAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends MysteryAlgorithm> algorithmClass,
            final HostId hostId) {
        // Fixes the title to "Mystery" and the logger title to "mystery" for subclasses that only
        // change the algorithm class.
        this(schemaVersion, algorithmClass, "Mystery", "mystery", hostId);
    }

    /**
     * Constructor.
     *
     * @param schemaVersion  the G2S schema version
     * @param algorithmClass the smart host algorithm class
     * @param title          the title of the host algorithm
     * @param loggerTitle    the title of the logger
     * @param hostId         the host ID
     */
    protected MysteryAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends MysteryAlgorithm> algorithmClass,
            final String title, final String loggerTitle, final HostId hostId) {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);

        // Configs built in code always use the default interval; only the element-based
        // constructor can override it.
        interval = DEFAULT_INTERVAL;
    }

    /**
     * Looked up by reflection, so renaming it breaks callers that find it by name.
     */
    @ClassUtil.InvokedByReflection
    public long getInterval() {
        return interval;
    }
}
