/*
 * Configuration type for the storage algorithm. It adds no settings, only constructors that pass
 * through to HostAlgorithmConfig, with one of them filling in the storage defaults.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.storage;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class StorageAlgorithmConfig extends HostAlgorithmConfig
{

    public StorageAlgorithmConfig(final G2SSchemaVersion schemaVersion, final HostId hostId)
    {
        // Fills in StorageAlgorithm as the algorithm class, "Storage" as the title and "storage"
        // as the logger title.
        this(schemaVersion, StorageAlgorithm.class, "Storage", "storage", hostId);
    }

    public StorageAlgorithmConfig(final HostAlgorithmConfig config)
        throws HostAlgorithmConfigException
    {
        super(config);
    }

    public StorageAlgorithmConfig(final HostId hostId, final AlgorithmDefinition algorithmDef)
        throws HostAlgorithmConfigException
    {
        super(hostId, algorithmDef);
    }

    /**
     * Protected so a subclass can supply its own StorageAlgorithm subclass and titles.
     */
    protected StorageAlgorithmConfig(
        final G2SSchemaVersion schemaVersion,
        final Class<? extends StorageAlgorithm> algorithmClass, final String title,
        final String loggerTitle, final HostId hostId)
    {
        super(schemaVersion, algorithmClass, title, loggerTitle, hostId);
    }
}
