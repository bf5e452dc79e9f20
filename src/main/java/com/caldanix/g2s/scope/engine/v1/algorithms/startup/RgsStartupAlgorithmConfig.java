package com.caldanix.g2s.scope.engine.v1.algorithms.startup;

import com.caldanix.g2s.scope.engine.v1.algorithms.startup.mbeans.RgsStartupAlgorithmConfigMXBeanImpl;
import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.startup.StartupAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.types.jmx.UberJMXObject;
import uber.prime.utils.ClassUtil;

/**
 * RGS Startup algorithm configuration.
 * 
 * @see StartupAlgorithmConfig
 * @see RgsStartupAlgorithm
 */
public class RgsStartupAlgorithmConfig extends StartupAlgorithmConfig {

    /**
     * Instantiates a new algorithm configuration.
     * 
     * @param schemaVersion
     *            the G2S schema version
     * @param hostId
     *            the host ID
     */
    public RgsStartupAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Defaults to normal (not high-performance) operation.
        this(schemaVersion, hostId, false);
    }

    /**
     * Instantiates a new algorithm configuration.
     * 
     * @param schemaVersion
     *            the G2S schema version
     * @param hostId
     *            the host ID
     * @param highPerformance
     *            <code>true</code> to enable high performance operation
     */
    public RgsStartupAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId,
            final boolean highPerformance) {
        // A null script file name makes the base class use its default startup script.
        this(schemaVersion, hostId, null, highPerformance);
    }

    /**
     * Instantiates a new algorithm configuration.
     * 
     * @param schemaVersion
     *            the G2S schema version
     * @param hostId
     *            the host ID
     * @param startupScriptFileName
     *            the name of the startup script file to load (use <code>null</code> for default)
     * @param highPerformance
     *            <code>true</code> to enable high performance operation
     */
    public RgsStartupAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId,
            final String startupScriptFileName, final boolean highPerformance) {
        // RgsStartupAlgorithm is passed as the algorithm class, so instances created from this
        // configuration are of that type; the title and tag are fixed.
        super(schemaVersion, RgsStartupAlgorithm.class, "RGS Startup", "startup", hostId, startupScriptFileName,
                highPerformance);
    }

    /**
     * Instantiates an algorithm configuration based on an existing configuration.
     * <p>
     * This constructor is used during deserialization of the algorithm configuration.
     * 
     * @param config
     *            the original host algorithm configuration object
     * @throws HostAlgorithmConfig.HostAlgorithmConfigException
     *             if the new configuration cannot be instantiated
     */
    @ClassUtil.NewInstanceConstructor
    public RgsStartupAlgorithmConfig(final HostAlgorithmConfig config)
            throws HostAlgorithmConfig.HostAlgorithmConfigException {
        // Marked as a reflection entry point so that stored configurations can be rebuilt as this
        // subclass.
        super(config);
    }

    /**
     * Produces an MXBean object for exposing management functionality.
     * 
     * @return the MXBean object
     */
    @ClassUtil.InvokedByReflection
    public UberJMXObject getMXBean() {
        // Called by reflection; each call returns a new MXBean wrapping this configuration, with
        // no caching.
        return new RgsStartupAlgorithmConfigMXBeanImpl(this);
    }

}
