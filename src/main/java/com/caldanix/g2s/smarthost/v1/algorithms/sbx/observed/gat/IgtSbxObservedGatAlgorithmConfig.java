/*
 * Configuration for the SBX observed GAT algorithm, built on GatAlgorithmConfig. The public
 * schema/host constructor calls the parent directly with this algorithm class and fixed titles.
 * Another constructor copies from a generic host algorithm config, and the protected one lets
 * subclasses pass their own class and titles.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.sbx.observed.gat;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.algorithms.gat.GatAlgorithmImpl;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class IgtSbxObservedGatAlgorithmConfig extends GatAlgorithmConfig
{
    public IgtSbxObservedGatAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
    {
        // Registers the IgtSbxObservedGatAlgorithm class with fixed display and logger titles.
        super(schemaVersion, IgtSbxObservedGatAlgorithm.class, "IGT SBX Observed GAT", "sbx-obs-gat", hostId);
    }

    /**
     * The parent may throw HostAlgorithmConfigException when the generic config cannot be used.
     */
    public IgtSbxObservedGatAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfig.HostAlgorithmConfigException
    {
        super(config);
    }

    /**
     * The bound accepts any GatAlgorithmImpl, which is wider than the SBX class used by the public
     * constructor.
     */
    protected IgtSbxObservedGatAlgorithmConfig(final G2SSchemaVersion schemaVersion, final Class<? extends GatAlgorithmImpl> algorithmClass, final String title, final String loggerTitle,
        final HostId hostId)
    {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
