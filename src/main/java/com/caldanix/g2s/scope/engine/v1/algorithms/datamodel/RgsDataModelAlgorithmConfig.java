/*
 * Configuration for the data model algorithm. The public two-argument constructor fixes the
 * algorithm class, the title and the logger title. The copy constructor rebuilds from a generic
 * host algorithm config. The protected constructor lets subclasses name their own algorithm class.
 */
package com.caldanix.g2s.scope.engine.v1.algorithms.datamodel;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RgsDataModelAlgorithmConfig extends HostAlgorithmConfig
{
    public RgsDataModelAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
    {
        // "RGS Data Model" is the title and "data-model" is the logger title.
        this(schemaVersion, RgsDataModelAlgorithm.class, "RGS Data Model", "data-model", hostId);
    }

    public RgsDataModelAlgorithmConfig(final HostAlgorithmConfig config)
        throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super(config);
    }

    protected RgsDataModelAlgorithmConfig(final G2SSchemaVersion schemaVersion,
        final Class<? extends RgsDataModelAlgorithm> algorithmClass, final String title, final String loggerTitle,
        final HostId hostId)
    {
        // The raw Class cast hands the bounded class type to the superclass constructor.
        super(schemaVersion, (Class) algorithmClass, title, loggerTitle, hostId);
    }
}
