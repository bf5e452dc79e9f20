/*
 * Configuration for the RAP demo algorithm. It is built from a schema version and host ID with a
 * fixed class and names, from an existing config, or from an algorithm definition.
 */
package com.caldanix.g2s.smarthost.v1.algorithms.rap;

import com.caldanix.g2s.smarthost.v1.algorithms.HostAlgorithmConfig;
import com.caldanix.g2s.smarthost.v1.egm.AlgorithmDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

public class RapAlgorithmConfig extends HostAlgorithmConfig {

    public RapAlgorithmConfig(
            final G2SSchemaVersion schemaVersion, final HostId hostId) {
        // Binds this config to RapAlgorithm, with the strings "RAP (Demo)" and "rap" passed to the
        // base class.
        super(schemaVersion, RapAlgorithm.class, "RAP (Demo)", "rap", hostId);
    }

    /**
     * This constructor and the one below can throw HostAlgorithmConfigException.
     */
    public RapAlgorithmConfig(final HostAlgorithmConfig config) throws HostAlgorithmConfigException {
        super(config);
    }

    public RapAlgorithmConfig(final HostId hostId, final AlgorithmDefinition algorithmDef) throws HostAlgorithmConfigException {
        super(hostId, algorithmDef);
    }
}
