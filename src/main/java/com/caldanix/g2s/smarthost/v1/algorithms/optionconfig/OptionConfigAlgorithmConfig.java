/*
 * Configuration for the option config algorithm, built either from a schema version and host id or
 * by copying a generic host algorithm config. The short constructors chain down to the
 * five-argument one, filling in the algorithm class and the default display and logger titles.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.optionconfig;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import uber.prime.utils.ClassUtil;

public class OptionConfigAlgorithmConfig
        extends HostAlgorithmConfig
{
    public OptionConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
    {
        this(schemaVersion, OptionConfigAlgorithm.class, hostId);
    }

    /**
     * Copy constructor used for reflective creation; any HostAlgorithmConfigException raised by
     * the base constructor passes straight up to the caller.
     */
    @ClassUtil.NewInstanceConstructor
    public OptionConfigAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException
    {
        super(config);
    }

    /**
     * Lets a subclass of the algorithm name its own class while keeping the titles "Option Config"
     * and "option-config".
     */
    protected OptionConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                          final Class<? extends OptionConfigAlgorithm> algorithmClass,
                                          final HostId hostId)
    {
        this(schemaVersion, algorithmClass, "Option Config", "option-config", hostId);
    }

    /**
     * All chains end here, so every field set on the base comes from these five arguments.
     */
    protected OptionConfigAlgorithmConfig(final G2SSchemaVersion schemaVersion,
                                          final Class<? extends OptionConfigAlgorithm> algorithmClass,
                                          final String title, final String loggerTitle,
                                          final HostId hostId)
    {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
